package com.soldafen.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Render types for drawing decals over walls.
 */
public abstract class FnafRenderTypes extends RenderType {

    /** One render type per decal texture, created on first use. */
    private static final Map<ResourceLocation, RenderType> BY_TEXTURE = new HashMap<>();

    /** Decal render type on the block atlas, used for the baked decal models. */
    public static final RenderType DECAL = decal(InventoryMenu.f_39692_);

    /**
     * The decal render type for the given texture, cached per texture.
     */
    public static RenderType decal(ResourceLocation texture) {
        // The name is unique per texture, because '/' becomes '_'. For example,
        // soldafen:decal/foo gives "soldafen_decal_soldafen_decal_foo". The texture is bound
        // with blur and mipmapping off.
        return BY_TEXTURE.computeIfAbsent(texture, id -> m_173215_(
                "soldafen_decal_" + id.m_135827_() + "_" + id.m_135815_().replace('/', '_'),
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256,
                true, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173065_)
                        .m_173290_(new RenderStateShard.TextureStateShard(id, false, false))
                        .m_110685_(f_110139_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110669_(f_110118_)
                        .m_110691_(true)));
    }

    /** Never instantiated; extending {@code RenderType} gives access to its protected members. */
    private FnafRenderTypes() {
        // This is never called, so the empty name and no-op setup never reach a real render type.
        super("", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, 256,
                false, false, () -> {}, () -> {});
    }
}
