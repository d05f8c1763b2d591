// Stand-in for the host (Minecraft): one frame of the client's world: each block's model quads tinted
// through the block colours with hidden faces culled, then each block entity's renderer at its position.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelRenderer {
    /** The overlay of an undamaged, unhurt model. */
    public static final int NO_OVERLAY = 10 << 16;

    private LevelRenderer() {}

    /** Packed light: sky light in bits 20-23, block light in bits 4-7. */
    public static int m_109541_(Level level, BlockPos pos) {
        // Light emission is ignored; Minecraft raises block light to the state's emission and
        // gives emissive blocks full light.
        return level.getSkyLight(pos) << 20 | level.getBlockLight(pos) << 4;
    }

    public static void renderLevel(Minecraft mc, MultiBufferSource.BufferSource buffers) {
        Level level = mc.f_91073_;
        PoseStack pose = new PoseStack();
        // Every block goes to the solid buffer; Minecraft picks each block's own render types.
        VertexConsumer solid = buffers.m_6299_(RenderType.solid());
        for (Map.Entry<BlockPos, BlockState> e : level.blocks().entrySet()) {
            BlockPos pos = e.getKey();
            BlockState state = e.getValue();
            if (state.m_60734_().m_7514_(state) != RenderShape.MODEL) continue;
            BakedModel model = mc.m_91289_().m_110907_().m_110893_(state);
            pose.m_85836_();
            pose.m_85837_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            for (int side = -1; side < 6; side++) {
                Direction dir = side < 0 ? null : Direction.values()[side];
                BlockPos lightPos = dir == null ? pos : pos.relative(dir);
                if (dir != null && !Block.m_152444_(state, level, pos, dir, lightPos)) continue;
                // One fixed seed serves every position; Minecraft seeds from the state's
                // per-position seed.
                for (BakedQuad quad : model.m_213637_(state, dir, RandomSource.m_216335_(42L))) {
                    int rgb = quad.m_111305_() >= 0 ? mc.getBlockColors().getColor(state, level, pos, quad.m_111305_()) : -1;
                    solid.putBulkData(pose.m_85850_(), quad, rgb, m_109541_(level, lightPos), NO_OVERLAY);
                }
            }
            pose.m_85849_();
        }
        for (BlockEntity be : level.blockEntities()) {
            BlockEntityRenderer<BlockEntity> renderer = mc.m_167982_().getRenderer(be);
            if (renderer == null) continue;
            BlockPos pos = be.m_58899_();
            pose.m_85836_();
            pose.m_85837_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            renderer.m_6922_(be, 0f, pose, buffers, m_109541_(level, pos), NO_OVERLAY);
            pose.m_85849_();
        }
        buffers.m_109911_();
    }
}
