// Stand-in for the game's class net.minecraft.util.Mth (math helpers).
package net.minecraft.util;

public class Mth {
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static float m_14116_(float v) { return sqrt(v); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static double m_14136_(double y, double x) { return atan2(y, x); }

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int m_14107_(double v) { return floor(v); }

    public static int floor(float v) { return (int) Math.floor(v); }
    public static int m_14143_(float v) { return floor(v); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return clamp(v, min, max); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
    public static double m_14139_(double delta, double start, double end) { return lerp(delta, start, end); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static float m_14179_(float delta, float start, float end) { return lerp(delta, start, end); }

    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static float m_14177_(float degrees) { return wrapDegrees(degrees); }

    public static double wrapDegrees(double degrees) {
        double d = degrees % 360.0D;
        if (d >= 180.0D) d -= 360.0D;
        if (d < -180.0D) d += 360.0D;
        return d;
    }

    /** Turns {@code current} toward {@code target} by at most {@code step} degrees, the short way. */
    public static float approachDegrees(float current, float target, float step) {
        float diff = wrapDegrees(target - current);
        return current + clamp(diff, -step, step);
    }
    public static float m_14148_(float current, float target, float step) { return approachDegrees(current, target, step); }

    /**
     * Uses exact Math.sin and Math.cos, but the game reads them from a lookup table, so its values
     * differ slightly.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
}
