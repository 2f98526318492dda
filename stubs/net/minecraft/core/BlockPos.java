// Stand-in for Minecraft 1.20.1: a block position (immutable), with its mutable variant.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing: the block that holds the point */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** above */
    public BlockPos m_7494_() { return m_6630_(1); }

    /** above(n) */
    public BlockPos m_6630_(int n) { return new BlockPos(x, y + n, z); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** move one step in a direction */
        public MutableBlockPos m_122173_(Direction direction) {
            x += direction.getStepX();
            y += direction.getStepY();
            z += direction.getStepZ();
            return this;
        }

        /** immutable */
        public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
