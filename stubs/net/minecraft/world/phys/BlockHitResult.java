// Stand-in for the host (Minecraft): an aim that landed on a block face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final Direction direction;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos) {
        super(location);
        this.pos = pos;
        this.direction = direction;
    }

    public BlockPos getBlockPos() { return pos; }

    public Direction getDirection() { return direction; }
}
