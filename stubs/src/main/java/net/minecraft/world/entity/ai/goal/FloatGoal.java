// Stand-in for the game's class net.minecraft.world.entity.ai.goal.FloatGoal: swims up in liquids.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    /**
     * Lava and shallow water don't count here, unlike the game.
     */
    @Override public boolean canUse() { return mob.isInWater(); }

    @Override public void tick() {
        if (mob.getRandom().nextFloat() < 0.8F) mob.getJumpControl().jump();
    }
}
