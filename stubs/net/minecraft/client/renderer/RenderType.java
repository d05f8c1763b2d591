// Stand-in for the host (Minecraft): a render type; one made from a composite state keeps that state, so
// its texture can be read.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        // Format, mode, buffer size and both flags are dropped; Minecraft keeps them for building
        // and drawing.
        super(name, setup, clear);
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
        type.state = state;
        return type;
    }

    /**
     * No shards are added, so texture() gives null here; Minecraft's solid type binds the block
     * atlas.
     */
    private static final RenderType SOLID = m_173215_("solid", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS,
            2097152, true, false, CompositeState.m_110628_().m_110691_(true));

    /** Block and item models: solid, on the block atlas. */
    public static RenderType solid() { return SOLID; }

    /** The texture this type binds, or null. */
    public ResourceLocation texture() {
        if (state != null) {
            for (RenderStateShard shard : state.shards) {
                if (shard instanceof TextureStateShard t) return t.texture();
            }
        }
        return null;
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static Builder m_110628_() { return new Builder(); }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private Builder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder m_173292_(RenderStateShard shader) { return add(shader); }

            public Builder m_173290_(RenderStateShard texture) { return add(texture); }

            public Builder m_110685_(RenderStateShard transparency) { return add(transparency); }

            public Builder m_110671_(RenderStateShard lightmap) { return add(lightmap); }

            public Builder m_110677_(RenderStateShard overlay) { return add(overlay); }

            public Builder m_110669_(RenderStateShard layering) { return add(layering); }

            /**
             * The outline flag is ignored, unlike Minecraft.
             */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(shards); }
        }
    }
}
