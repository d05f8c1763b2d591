package com.soldafen.client;

import com.soldafen.block.ColoredWallBlock;
import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.decal.DecalInstance;
import com.soldafen.decal.DecalType;
import com.soldafen.decal.DecalTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the decals placed on a coloured wall block entity.
 */
public class DecalRenderer implements BlockEntityRenderer<ColoredBlockEntity> {

    public static final ResourceLocation CUSTOM_TEMPLATE_MODEL =
            new ResourceLocation("soldafen", "block/wall_custom_template");

    /**
     * Reseeded to 42 before every quad lookup, so models with random parts give the same quads
     * every frame and for every face.
     */
    private final RandomSource random = RandomSource.m_216327_();
    /**
     * Reused for each face's neighbour cell, so no position is allocated per frame.
     */
    private final BlockPos.MutableBlockPos scratchPos = new BlockPos.MutableBlockPos();
    /** Whether each face (by Direction ordinal) is visible; refreshed every render. */
    private final boolean[] faceVisible = new boolean[6];
    /** Light sampled at each face's neighbouring cell, indexed by Direction ordinal. */
    private final int[] faceLight = new int[6];
    /** Block entity whose zone colours {@link #zoneTint} reads. */
    private ColoredBlockEntity tintSource;
    /** Current flat colour used by {@link #flatTint}, which ignores the zone index. */
    private int flatColor = 0xFFFFFF;
    /**
     * Both operators are built once and read their field when called, so tintSource or flatColor
     * must be set before the drawLayer call that uses them.
     */
    private final IntUnaryOperator zoneTint = zone -> tintSource.getColor(zone);
    private final IntUnaryOperator flatTint = zone -> flatColor;

    public DecalRenderer(BlockEntityRendererProvider.Context ctx) {}

    /** The custom template model plus every variant model of each non-custom decal type. */
    public static List<ResourceLocation> allModels() {
        List<ResourceLocation> out = new ArrayList<>();
        out.add(CUSTOM_TEMPLATE_MODEL);
        for (DecalType type : DecalTypes.all()) {
            if (type.isCustom()) continue;
            for (int v = 0; v < type.variantCount(); v++) out.add(type.model(v));
        }
        return out;
    }

    @Override
    public void m_6922_(ColoredBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = be.m_58900_();
        List<DecalInstance> decals = be.getDecals();
        // Nothing is drawn without decals, or when the block is not a ColoredWallBlock.
        if (decals.isEmpty() || !(state.m_60734_() instanceof ColoredWallBlock)) return;

        Level level = be.m_58904_();
        BlockPos pos = be.m_58899_();

        // Work out per face whether it is visible and what light reaches it.
        for (Direction dir : Direction.values()) {
            int face = dir.ordinal();
            if (level == null) { // no level: draw every face with the packed light
                faceVisible[face] = true;
                faceLight[face] = packedLight;
                continue;
            }
            // The neighbour cell has to be set first, because both the visibility test and the
            // light sample read it.
            scratchPos.m_122159_(pos, dir);
            // A hidden face keeps packedLight below, but drawLayer skips it anyway.
            faceVisible[face] = Block.m_152444_(state, level, pos, dir, scratchPos);
            // Sample the light in the neighbouring cell the face looks into.
            faceLight[face] = faceVisible[face]
                    ? LevelRenderer.m_109541_(level, scratchPos) : packedLight;
        }

        // Set once for all decals of this block entity. Only zoneTint reads it, and every built-in
        // decal layer depends on it.
        tintSource = be;
        ModelManager models = Minecraft.m_91087_().m_91304_();
        for (DecalInstance decal : decals) {
            DecalType type = decal.type();
            if (type == null) { // art not received yet; ask the server
                // Skipped for this frame. This runs again every frame until the art arrives, and
                // requestIfMissing throttles the requests.
                NetworkDecals.requestIfMissing(decal.typeId);
                continue;
            }
            BakedModel model = models.getModel(type.model(decal.variant()));
            if (!type.isCustom()) {
                // Built-in decal: baked model tinted by the wall's zone colours.
                drawLayer(state, model, FnafRenderTypes.DECAL, zoneTint,
                        decal.opacity(), type.emissive, 0.0F, decal.faceMask(), false,
                        pose, buffers, packedLight, packedOverlay);
                continue;
            }
            // Custom decal: the base texture in white, then one flat-coloured layer per used group.
            flatColor = 0xFFFFFF;
            drawLayer(state, model, FnafRenderTypes.decal(type.customTexture()), flatTint,
                    decal.opacity(), false, 0.0F, decal.faceMask(), true,
                    pose, buffers, packedLight, packedOverlay);

            if (!type.hasGroups()) continue;
            // Groups are numbered 0 to 9.
            for (int group = 0; group < DecalInstance.MAX_GROUPS; group++) {
                if (!type.isGroupUsed(group)) continue;
                // Each group scales the decal's opacity; nearly invisible layers are skipped.
                float layerOpacity = decal.opacity() * decal.groupOpacity(group);
                // For example, opacity 0.5 times group opacity 0.005 gives 0.0025, so that layer
                // is skipped.
                if (layerOpacity <= 0.004F) continue;
                // -1 means "use the group's default colour".
                int override = decal.groupColor(group);
                flatColor = override == DecalInstance.COLOR_UNSET ? type.groupDefaultColor(group) : override;
                drawLayer(state, model, FnafRenderTypes.decal(type.groupTexture(group)),
                        flatTint, layerOpacity, false, decal.groupEmission(group),
                        decal.faceMask(), true,
                        pose, buffers, packedLight, packedOverlay);
            }
        }
    }

    /**
     * The packed light with both its block and sky part raised to at least
     * {@code emission} (in [0,1]) times full brightness.
     */
    private static int boostLight(int packed, float emission) {
        // The block light sits in bits 4 to 7 and the sky light in bits 20 to 23. All other bits
        // are dropped from the result.
        int block = (packed >> 4) & 0xF;
        int sky = (packed >> 20) & 0xF;
        // For example, block 3, sky 10 and emission 0.5 give floor round(7.5) = 8, which yields
        // block 8 and sky 10.
        int floor = Math.round(15.0F * emission);
        return (Math.max(sky, floor) << 20) | (Math.max(block, floor) << 4);
    }

    // ---- the drawing passes ----------------------------------------------------

    /**
     * Draw one layer of a decal model: the quads of each face whose {@code faceMask}
     * bit is set and which is visible, lit from that face's neighbour, then the
     * unculled quads with the block's own light. A positive {@code emission} boosts
     * both.
     */
    private void drawLayer(BlockState state, BakedModel model, RenderType renderType,
                           IntUnaryOperator colorFor, float alpha, boolean bakedEmissive,
                           float emission, int faceMask, boolean localUv,
                           PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // One consumer takes every face of this layer.
        VertexConsumer vc = buffers.m_6299_(renderType);
        for (Direction dir : Direction.values()) {
            int face = dir.ordinal();
            // Bit n of faceMask stands for the Direction with ordinal n. For example, mask 1 keeps
            // only DOWN.
            if ((faceMask & (1 << face)) == 0 || !faceVisible[face]) continue;
            int lightHere = emission > 0 ? boostLight(faceLight[face], emission) : faceLight[face];
            random.m_188584_(42L);
            emit(pose, vc, model.m_213637_(state, dir, random), colorFor,
                    alpha, lightHere, overlay, bakedEmissive, localUv);
        }
        // A null direction gives the unculled quads. These ignore faceMask and face visibility and
        // use the block's own light.
        random.m_188584_(42L);
        int generalLight = emission > 0 ? boostLight(light, emission) : light;
        emit(pose, vc, model.m_213637_(state, null, random), colorFor,
                alpha, generalLight, overlay, bakedEmissive, localUv);
    }

    /**
     * Emit quads with the given colour source, alpha and light. Tinted quads take the
     * colour of their tint index, untinted ones white. With {@code emissive}, a
     * vertex's baked light is used where it is set. With {@code localUv}, every quad
     * takes colour zone 0 and its UVs are remapped from the sprite's atlas area to 0..1.
     */
    public static void emit(PoseStack pose, VertexConsumer vc, List<BakedQuad> quads,
                            IntUnaryOperator colorFor, float a, int light, int overlay,
                            boolean emissive, boolean localUv) {
        PoseStack.Pose last = pose.m_85850_();
        for (BakedQuad quad : quads) {
            // With localUv every quad uses zone 0. Without it, a negative tint index means
            // untinted and gets white.
            int rgb = localUv ? colorFor.applyAsInt(0)
                    : (quad.m_111305_() >= 0 ? colorFor.applyAsInt(quad.m_111305_()) : 0xFFFFFF);
            float r = ((rgb >> 16) & 0xFF) / 255.0F;
            float g = ((rgb >> 8) & 0xFF) / 255.0F;
            float b = (rgb & 0xFF) / 255.0F;
            // Each vertex takes 8 ints: position in 0 to 2, colour in 3, UV in 4 and 5, baked
            // light in 6, and normal in 7.
            int[] data = quad.m_111303_();
            Vec3i n = quad.m_111306_().m_122436_();
            float nx = n.m_123341_(), ny = n.m_123342_(), nz = n.m_123343_();
            TextureAtlasSprite sprite = quad.m_173410_();
            // The custom render types bind a standalone texture, not the atlas, so atlas UVs are
            // rescaled. For example, a sprite spanning u 0.25 to 0.5 maps u 0.375 to 0.5.
            float su0 = localUv ? sprite.m_118409_() : 0, sv0 = localUv ? sprite.m_118411_() : 0;
            float suSpan = localUv ? sprite.m_118410_() - su0 : 1, svSpan = localUv ? sprite.m_118412_() - sv0 : 1;
            for (int i = 0; i < 4; i++) {
                int o = i * 8;
                float x = Float.intBitsToFloat(data[o]);
                float y = Float.intBitsToFloat(data[o + 1]);
                float z = Float.intBitsToFloat(data[o + 2]);
                float u = Float.intBitsToFloat(data[o + 4]);
                float v = Float.intBitsToFloat(data[o + 5]);
                if (localUv) {
                    u = (u - su0) / suSpan;
                    v = (v - sv0) / svSpan;
                }
                int vertexLight = light;
                // A baked light of 0 counts as unset, and the computed light is used instead.
                if (emissive && data[o + 6] != 0) vertexLight = data[o + 6];
                // Positions use the pose matrix and the normal uses the pose's normal matrix, so
                // the decal follows the current transform.
                vc.m_252986_(last.m_252922_(), x, y, z)
                        .m_85950_(r, g, b, a)
                        .m_7421_(u, v)
                        .m_86008_(overlay)
                        .m_85969_(vertexLight)
                        .m_252939_(last.m_252943_(), nx, ny, nz)
                        .m_5752_();
            }
        }
    }
}
