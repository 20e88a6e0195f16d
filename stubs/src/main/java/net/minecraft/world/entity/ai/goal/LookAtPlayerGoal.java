// Stand-in for the game's class net.minecraft.world.entity.ai.goal.LookAtPlayerGoal: now and then
// looks at the nearest entity of a class within range for a while.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected final float probability;
    @Nullable protected LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override public boolean canUse() {
        if (mob.getRandom().nextFloat() >= probability) return false;
        if (mob.getTarget() != null) lookAt = mob.getTarget();
        if (lookAtType == Player.class) {
            lookAt = mob.level().getNearestPlayer(mob, lookDistance);
        } else {
            // The box grows by lookDistance on every axis here, while the game grows it by only 3
            // blocks vertically and filters candidates by its targeting conditions.
            List<? extends LivingEntity> near = mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance));
            lookAt = null;
            for (LivingEntity e : near) {
                if (e != mob && (lookAt == null || mob.distanceToSqr(e) < mob.distanceToSqr(lookAt))) lookAt = e;
            }
        }
        return lookAt != null;
    }

    @Override public boolean canContinueToUse() {
        if (lookAt == null || !lookAt.isAlive()) return false;
        if (mob.distanceToSqr(lookAt) > lookDistance * lookDistance) return false;
        return lookTime > 0;
    }

    @Override public void start() { lookTime = 40 + mob.getRandom().nextInt(40); }

    @Override public void stop() { lookAt = null; }

    @Override public void tick() {
        if (lookAt != null && lookAt.isAlive()) {
            mob.getLookControl().setLookAt(lookAt.getX(), lookAt.getEyeY(), lookAt.getZ(), 10.0F, mob.getMaxHeadXRot());
            lookTime--;
        }
    }
}
