// Stand-in for the game's class net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal:
// targets the nearest living entity of a class within the follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike the game's goal, canUse searches on every call instead of at a random interval, and
 * canContinueToUse checks only that the target is alive and within follow range, not line of sight
 * or teams.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    protected final boolean mustSee;
    @Nullable protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    private double followDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override public boolean canUse() {
        target = null;
        double range = followDistance();
        for (LivingEntity e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0D, range))) {
            if (e == mob || !e.isAlive() || (mustSee && !mob.hasLineOfSight(e))) continue;
            if (e instanceof Player p && (p.isSpectator() || p.isCreative())) continue;
            if (target == null || mob.distanceToSqr(e) < mob.distanceToSqr(target)) target = e;
        }
        return target != null;
    }

    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && mob.distanceToSqr(t) <= followDistance() * followDistance();
    }

    @Override public void start() { mob.setTarget(target); }

    @Override public void stop() { mob.setTarget(null); }
}
