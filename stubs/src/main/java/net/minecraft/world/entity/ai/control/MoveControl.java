// Stand-in for the game's class net.minecraft.world.entity.ai.control.MoveControl: turns the mob
// toward the wanted position and sets its walking speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected final Mob f_24974_;
    protected double wantedX;
    protected double f_24975_;
    protected double wantedY;
    protected double f_24976_;
    protected double wantedZ;
    protected double f_24977_;
    protected double speedModifier;
    protected double f_24978_;
    protected Operation operation = Operation.WAIT;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
        this.f_24974_ = mob;
    }

    public boolean hasWanted() { return f_24981_ == Operation.MOVE_TO; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = f_24975_ = x;
        wantedY = f_24976_ = y;
        wantedZ = f_24977_ = z;
        speedModifier = f_24978_ = speed;
        operation = f_24981_ = Operation.MOVE_TO;
    }

    public void tick() {
        if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = operation = Operation.WAIT;
            double dx = f_24975_ - mob.getX();
            double dy = f_24976_ - mob.getY();
            double dz = f_24977_ - mob.getZ();
            double d2 = dx * dx + dy * dy + dz * dz;
            if (d2 < 2.5E-7D) {
                mob.setZza(0.0F);
                return;
            }
            float yaw = (float) (Mth.atan2(dz, dx) * (180F / (float) Math.PI)) - 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
            mob.setSpeed((float) (f_24978_ * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            // The game also jumps when the block ahead is taller than the step and then switches
            // to the jumping operation; here only this height test applies.
            if (dy > mob.maxUpStep() && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth())) {
                mob.getJumpControl().jump();
            }
        } else {
            // Strafe and jumping are never acted on here and just stop forward motion, unlike the
            // game.
            mob.setZza(0.0F);
        }
    }
    public void m_8126_() { tick(); }

    /** Turns {@code from} toward {@code to} by at most {@code max} degrees. */
    protected float rotlerp(float from, float to, float max) {
        float d = Mth.wrapDegrees(to - from);
        if (d > max) d = max;
        if (d < -max) d = -max;
        float r = from + d;
        if (r < 0.0F) r += 360.0F;
        else if (r > 360.0F) r -= 360.0F;
        return r;
    }
    protected float m_24991_(float from, float to, float max) { return rotlerp(from, to, max); }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
