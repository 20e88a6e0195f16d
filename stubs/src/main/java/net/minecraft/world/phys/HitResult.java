// Stand-in for the game's class net.minecraft.world.phys.HitResult.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 getLocation() { return location; }

    public abstract Type getType();
    public Type m_6662_() { return getType(); }

    public enum Type { MISS, BLOCK, ENTITY }
}
