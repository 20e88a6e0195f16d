// Stand-in for the game's class net.minecraft.world.entity.ai.control.LookControl: turns the
// mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        yMaxRotSpeed = yMax;
        xMaxRotAngle = xMax;
        lookAtCooldown = 2;
    }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMax, xMax);
    }
    public void m_24960_(Entity entity, float yMax, float xMax) { setLookAt(entity, yMax, xMax); }

    public boolean isLookingAtTarget() { return lookAtCooldown > 0; }

    public void tick() {
        // With no look target, the game turns the head back toward the body by up to 10 degrees a
        // tick; this stub leaves it where it is.
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX();
            double dy = wantedY - mob.getEyeY();
            double dz = wantedZ - mob.getZ();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (h > 1.0E-5D || Math.abs(dy) > 1.0E-5D) {
                float yaw = (float) (Mth.atan2(dz, dx) * (180F / Math.PI)) - 90.0F;
                float pitch = (float) -(Mth.atan2(dy, h) * (180F / Math.PI));
                mob.setYHeadRot(mob.getYHeadRot() + Mth.clamp(Mth.wrapDegrees(yaw - mob.getYHeadRot()), -yMaxRotSpeed, yMaxRotSpeed));
                mob.setXRot(mob.getXRot() + Mth.clamp(Mth.wrapDegrees(pitch - mob.getXRot()), -xMaxRotAngle, xMaxRotAngle));
            }
        }
        float diff = Mth.wrapDegrees(mob.getYHeadRot() - mob.getYBodyRot());
        if (Math.abs(diff) > 75.0F) mob.setYHeadRot(mob.getYBodyRot() + Math.signum(diff) * 75.0F);
    }
}
