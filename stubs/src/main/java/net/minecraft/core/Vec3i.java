// Stand-in for the game's class net.minecraft.core.Vec3i (an integer position).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public int m_123341_() { return getX(); }
    public int m_123342_() { return getY(); }
    public int m_123343_() { return getZ(); }

    public double distSqr(Vec3i o) {
        double dx = x - o.getX(), dy = y - o.getY(), dz = z - o.getZ();
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_123331_(Vec3i o) { return distSqr(o); }

    @Override public boolean equals(Object o) {
        return o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) {
        if (y != o.getY()) return y - o.getY();
        if (z != o.getZ()) return z - o.getZ();
        return x - o.getX();
    }
    /**
     * The game's text names the class and each coordinate instead of giving this bracketed list.
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
