// Stand-in for the host (Minecraft): the registered block tint handlers.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, BlockColor> handlers = new HashMap<>();

    public void register(BlockColor color, Block... blocks) {
        for (Block b : blocks) handlers.put(b, color);
    }

    /** The tint, or -1 (white) without a handler. */
    public int getColor(BlockState state, BlockGetter level, BlockPos pos, int tintIndex) {
        BlockColor handler = handlers.get(state.m_60734_());
        return handler == null ? -1 : handler.m_92566_(state, level, pos, tintIndex);
    }
}
