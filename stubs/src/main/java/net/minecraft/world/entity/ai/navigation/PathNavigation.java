// Stand-in for the game's class net.minecraft.world.entity.ai.navigation.PathNavigation. There is
// no path finding: the mob walks straight toward the target point at its speed.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * moveTo always returns true, where the game returns false when it finds no path; tick counts the
 * point reached within max(0.5, half the mob's width) sideways and less than one block up or down.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private Vec3 target;
    private double speedModifier;
    protected boolean canFloat;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }
    public boolean m_26519_(double x, double y, double z, double speed) { return moveTo(x, y, z, speed); }

    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }
    public boolean m_5624_(Entity entity, double speed) { return moveTo(entity, speed); }

    @Nullable public Vec3 getTargetPos() { return target; }

    public boolean isDone() { return target == null; }
    public boolean m_26571_() { return isDone(); }

    public void stop() { target = null; }
    public void m_26573_() { stop(); }

    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }
    public void m_7008_(boolean canFloat) { setCanFloat(canFloat); }

    public void tick() {
        if (target == null) return;
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        double reach = Math.max(0.5D, mob.getBbWidth() / 2.0D);
        if (dx * dx + dz * dz < reach * reach && Math.abs(target.y - mob.getY()) < 1.0D) {
            target = null;
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
