/*
 * Draws a coloured-wall item stack. It draws the block's base model first, then each decal stored
 * in the stack's tag on top, with colours taken from the same tag. Built-in decal types are drawn
 * in one pass, with zone colours. Custom types are drawn as an untinted base texture plus one
 * tinted pass per group that is in use. A single shared instance is created lazily through
 * getInstance.
 */
package com.soldafen.client;

import com.soldafen.block.ColoredWallBlock;
import com.soldafen.decal.DecalInstance;
import com.soldafen.decal.DecalType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item renderer for coloured walls: draws the block model, then every decal
 * layer stored in the stack's block-entity data on top of it.
 */
public class ColoredWallItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Created on the first getInstance call from the running client's block-entity render
     * dispatcher and entity model set.
     */
    private static ColoredWallItemRenderer instance;

    // Reseeded before every quad query.
    private final RandomSource random = RandomSource.m_216327_();

    public static ColoredWallItemRenderer getInstance() {
        if (instance == null) {
            Minecraft mc = Minecraft.m_91087_();
            instance = new ColoredWallItemRenderer(mc.m_167982_(), mc.m_167973_());
        }
        return instance;
    }

    public ColoredWallItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
        super(dispatcher, models);
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                          MultiBufferSource buffer, int light, int overlay) {
        // Any stack that is not a BlockItem for a ColoredWallBlock renders nothing.
        if (!(stack.m_41720_() instanceof BlockItem blockItem)
                || !(blockItem.m_40614_() instanceof ColoredWallBlock)) return;

        Minecraft mc = Minecraft.m_91087_();
        // The block's default state selects the base model, so the item always shows that state's
        // model.
        BlockState state = blockItem.m_40614_().m_49966_();
        BakedModel base = mc.m_91289_().m_110907_().m_110893_(state);

        // This push is popped at the very end, so the half-block shift also sits under the decal
        // pass.
        pose.m_85836_();
        pose.m_85837_(0.5, 0.5, 0.5);
        mc.m_91291_().m_115143_(stack, ctx, false, pose, buffer, light, overlay, base);

        // decalsFromStack returns an empty, sanitised list when the tag is absent, and an empty
        // list skips the whole overlay pass, including the flush.
        List<DecalInstance> decals = ColoredWallBlock.decalsFromStack(stack);
        if (!decals.isEmpty()) {
            // Each decal binds its own texture; flush the base so the overlay
            // layers land over it instead of behind it.
            if (buffer instanceof MultiBufferSource.BufferSource batched) {
                batched.m_109911_();
            }

            // colorsFromStack masks each entry to RGB and keeps the defaults for zones the tag
            // lacks.
            int[] colors = ColoredWallBlock.colorsFromStack(stack);
            ModelManager models = mc.m_91304_();
            pose.m_85836_();
            // Same display transform as the base model, then back to the block corner.
            base.applyTransform(ctx, pose, false);
            pose.m_85837_(-0.5, -0.5, -0.5);
            for (DecalInstance decal : decals) {
                DecalType type = decal.type();
                // A decal with no resolved type draws nothing.
                if (type == null) continue;
                BakedModel layer = models.getModel(type.model(decal.variant()));
                // Built-in types use the shared DECAL render type, with each quad's tint index
                // picking a colour from the stack's table and emissive taken from the type.
                if (!type.isCustom()) {
                    drawIconLayer(pose, buffer, layer, state, FnafRenderTypes.DECAL, zone -> colors[zone],
                            decal.opacity(), type.emissive, false, decal.faceMask(), light, overlay);
                    continue;
                }

                // A custom type's base texture is drawn untinted at the decal's own opacity, with
                // local UVs.
                drawIconLayer(pose, buffer, layer, state, FnafRenderTypes.decal(type.customTexture()), zone -> 0xFFFFFF,
                        decal.opacity(), false, true, decal.faceMask(), light, overlay);

                if (!type.hasGroups()) continue;
                for (int slot = 0; slot < DecalInstance.MAX_GROUPS; slot++) {
                    if (!type.isGroupUsed(slot)) continue;
                    // Group alpha multiplies both opacities, e.g. 0.5 × 0.5 = 0.25 is drawn, while
                    // 0.5 × 0.008 = 0.004 is skipped.
                    float alpha = decal.opacity() * decal.groupOpacity(slot);
                    if (alpha <= 0.004f) continue;
                    int override = decal.groupColor(slot);
                    // -1 means "use the type's default colour for this group".
                    int rgb = override == DecalInstance.COLOR_UNSET
                            ? type.groupDefaultColor(slot) : override;
                    // Each group pass binds that group's own texture and tints every quad with one
                    // colour.
                    drawIconLayer(pose, buffer, layer, state, FnafRenderTypes.decal(type.groupTexture(slot)), zone -> rgb,
                            alpha, false, true, decal.faceMask(), light, overlay);
                }
            }
            // Pops the decal transform, leaving the outer push for the final pop.
            pose.m_85849_();
        }
        pose.m_85849_();
    }

    /** Emits a layer's quads for the faces in {@code faceMask} plus its unculled quads. */
    private void drawIconLayer(PoseStack pose, MultiBufferSource buffer,
                               BakedModel model, BlockState state, RenderType renderType,
                               IntUnaryOperator colorFor, float alpha, boolean bakedEmissive,
                               boolean localUv, int faceMask, int light, int overlay) {
        // One vertex consumer serves every quad of this layer, since all of them share one render
        // type.
        VertexConsumer vc = buffer.m_6299_(renderType);
        for (Direction dir : Direction.values()) {
            // Bit n of faceMask enables the direction with ordinal n, e.g. mask 0b11 draws DOWN
            // and UP only.
            if ((faceMask & (1 << dir.ordinal())) == 0) continue;
            // Reseeding to the same value before each query makes the model return the same quads
            // on every frame.
            random.m_188584_(42L);
            DecalRenderer.emit(pose, vc, model.m_213637_(state, dir, random),
                    colorFor, alpha, light, overlay, bakedEmissive, localUv);
        }
        // Quads with no cull face are drawn whatever the mask says.
        random.m_188584_(42L);
        DecalRenderer.emit(pose, vc, model.m_213637_(state, null, random),
                colorFor, alpha, light, overlay, bakedEmissive, localUv);
    }
}
