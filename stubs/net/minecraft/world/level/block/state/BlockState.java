// Stand-in for the host (Minecraft): a block's state; the mod's blocks have no properties, so one per block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() { return block; }

    public boolean isAir() { return !block.isSolid(); }
}
