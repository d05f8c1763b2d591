/*
 * Opens ColorEditScreen for a clicked position, handing it the block's item, a cloned colour table
 * and a deep copy of the decals, so the screen works on copies. It returns without doing anything
 * if no level is loaded, the block there is not a ColoredWallBlock, or the block entity is not a
 * ColoredBlockEntity.
 */
package com.soldafen.client;

import com.soldafen.block.ColoredWallBlock;
import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.client.screen.ColorEditScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Resolves a {@link com.soldafen.block.ColoredWallBlock} at a position into
 * the colour editor.
 */
public final class ColorScreenOpener {

    private ColorScreenOpener() {}

    public static void open(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        BlockState state = mc.f_91073_.m_8055_(pos);
        if (!(state.m_60734_() instanceof ColoredWallBlock)) return;

        if (!(mc.f_91073_.m_7702_(pos) instanceof ColoredBlockEntity be)) return;

        mc.m_91152_(new ColorEditScreen(pos, state.m_60734_().m_5456_(),
                be.getColors(), be.copyDecals()));
    }
}
