// Stand-in for the host (Minecraft): a named piece of render state; the texture shard keeps its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderStateShard {
    protected final String f_110133_;

    /**
     * The setup and clear actions are dropped; Minecraft keeps them and runs them around drawing.
     */
    public RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.f_110133_ = name;
    }

    protected static final RenderStateShard f_173065_ = new RenderStateShard("f_173065_", () -> {}, () -> {});
    protected static final RenderStateShard f_110139_ = new RenderStateShard("f_110139_", () -> {}, () -> {});
    protected static final RenderStateShard f_110152_ = new RenderStateShard("f_110152_", () -> {}, () -> {});
    protected static final RenderStateShard f_110154_ = new RenderStateShard("f_110154_", () -> {}, () -> {});
    protected static final RenderStateShard f_110118_ = new RenderStateShard("f_110118_", () -> {}, () -> {});

    @Override
    public String toString() { return f_110133_; }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> {}, () -> {});
            this.texture = texture;
        }

        public ResourceLocation texture() { return texture; }
    }
}
