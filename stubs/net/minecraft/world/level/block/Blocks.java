// Stand-in for the host (Minecraft): the vanilla blocks the host itself needs.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(BlockBehaviour.Properties.m_284310_()) {
        @Override
        public boolean isSolid() { return false; }
    };
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_());
}
