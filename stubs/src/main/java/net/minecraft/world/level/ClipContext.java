// Stand-in for the game's class net.minecraft.world.level.ClipContext: a ray between two points and
// what it stops at.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Block getBlock() { return block; }
    public Fluid getFluid() { return fluid; }
    @Nullable public Entity getEntity() { return entity; }

    /** Which shape of a block stops the ray. */
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    /** Whether liquids stop the ray. */
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
