// Stand-in for the host (Minecraft): a block position, packed into a long the vanilla way on the wire.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos relative(Direction dir) {
        Vec3i n = dir.m_122436_();
        return new BlockPos(x + n.x, y + n.y, z + n.z);
    }

    /** An immutable copy. */
    public BlockPos immutable() { return new BlockPos(x, y, z); }

    /** 26 bits x, 26 bits z, 12 bits y. */
    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122159_(Vec3i pos, Direction dir) {
            Vec3i n = dir.m_122436_();
            x = pos.x + n.x;
            y = pos.y + n.y;
            z = pos.z + n.z;
            return this;
        }
    }
}
