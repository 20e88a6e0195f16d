// Stand-in for the game's class net.minecraft.world.entity.ai.goal.Goal.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /**
     * Abstract in the game; here a goal that doesn't override it is never started.
     */
    public boolean canUse() { return false; }
    public boolean m_8036_() { return canUse(); }

    public boolean canContinueToUse() { return m_8036_(); }
    public boolean m_8045_() { return canContinueToUse(); }

    public boolean isInterruptable() { return true; }

    public void start() {}
    public void m_8056_() { start(); }

    public void stop() {}
    public void m_8041_() { stop(); }

    public void tick() {}
    public void m_8037_() { tick(); }

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }
    public void m_7021_(EnumSet<Flag> flags) { setFlags(flags); }

    public EnumSet<Flag> getFlags() { return flags; }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
