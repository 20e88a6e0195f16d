// Stand-in for the game's class net.minecraft.core.BlockPos.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.util.Mth;

/**
 * No long packing of positions (asLong and its reverse) here, unlike the game's class.
 */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }
    public static BlockPos m_274561_(double x, double y, double z) { return containing(x, y, z); }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }
    public BlockPos m_7918_(int dx, int dy, int dz) { return offset(dx, dy, dz); }

    public BlockPos relative(Direction d, int n) {
        return n == 0 ? this : new BlockPos(getX() + d.getStepX() * n, getY() + d.getStepY() * n, getZ() + d.getStepZ() * n);
    }
    public BlockPos m_5484_(Direction d, int n) { return relative(d, n); }
    public BlockPos relative(Direction d) { return relative(d, 1); }
    public BlockPos m_121945_(Direction d) { return relative(d); }

    public BlockPos above() { return relative(Direction.UP); }
    public BlockPos m_7494_() { return above(); }
    public BlockPos above(int n) { return relative(Direction.UP, n); }
    public BlockPos m_6630_(int n) { return above(n); }
    public BlockPos below() { return relative(Direction.DOWN); }
    public BlockPos m_7495_() { return below(); }
    public BlockPos north() { return relative(Direction.NORTH); }
    public BlockPos m_122012_() { return north(); }
    public BlockPos south() { return relative(Direction.SOUTH); }
    public BlockPos m_122019_() { return south(); }
    public BlockPos west() { return relative(Direction.WEST); }
    public BlockPos m_122024_() { return west(); }
    public BlockPos east() { return relative(Direction.EAST); }
    public BlockPos m_122029_() { return east(); }

    public BlockPos immutable() { return this; }
    public BlockPos m_7949_() { return immutable(); }

    public BlockPos.MutableBlockPos mutable() { return new MutableBlockPos(getX(), getY(), getZ()); }

    /**
     * Every position in the box between the two corners, x fastest, then y, then z. As in the
     * game, one mutable position is reused, so callers keep a position with immutable().
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int minX = Math.min(a.getX(), b.getX()), minY = Math.min(a.getY(), b.getY()), minZ = Math.min(a.getZ(), b.getZ());
        int maxX = Math.max(a.getX(), b.getX()), maxY = Math.max(a.getY(), b.getY()), maxZ = Math.max(a.getZ(), b.getZ());
        int sx = maxX - minX + 1, sy = maxY - minY + 1, sz = maxZ - minZ + 1;
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos(0, 0, 0);
            private long index;

            @Override public boolean hasNext() { return index < total; }

            @Override public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                int i = (int) (index % sx);
                int j = (int) ((index / sx) % sy);
                int k = (int) (index / sx / sy);
                index++;
                return cursor.set(minX + i, minY + j, minZ + k);
            }
        };
    }
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) { return betweenClosed(a, b); }

    /**
     * The game's MutableBlockPos overrides offset and relative to return an immutable copy; here
     * they are inherited, so offset(0, 0, 0) or relative(d, 0) on a mutable position returns that
     * same mutable object, and there are no move or single-coordinate setters.
     */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos m_122178_(int x, int y, int z) { return set(x, y, z); }

        @Override public BlockPos immutable() { return new BlockPos(getX(), getY(), getZ()); }
    }
}
