// Stand-in for the game's enum net.minecraft.core.Direction.
package net.minecraft.core;

import net.minecraft.util.Mth;

/**
 * Lacks the game's normal vectors, 3D data values and lookups by name or index.
 */
public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    /** Index in south, west, north, east order, or -1 for the vertical ones. */
    private final int data2d;

    Direction(int stepX, int stepY, int stepZ, int data2d) {
        this.stepX = stepX; this.stepY = stepY; this.stepZ = stepZ; this.data2d = data2d;
    }

    public int getStepX() { return stepX; }
    public int m_122429_() { return getStepX(); }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public int m_122431_() { return getStepZ(); }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }
    public Direction m_122424_() { return getOpposite(); }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction m_122427_() { return getClockWise(); }

    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }
    public Direction m_122428_() { return getCounterClockWise(); }

    public float toYRot() { return (float) ((data2d & 3) * 90); }
    public float m_122435_() { return toYRot(); }

    public int get2DDataValue() { return data2d; }

    public Axis getAxis() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }

    /** The horizontal direction a yaw in degrees faces. */
    public static Direction fromYRot(double yRot) {
        int i = Mth.floor(yRot / 90.0D + 0.5D) & 3;
        return switch (i) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    /**
     * The game's Axis also picks a coordinate and tells horizontal from vertical; this one is only
     * three constants.
     */
    public enum Axis { X, Y, Z }
}
