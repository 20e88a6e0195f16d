// Stand-in for the game's class net.minecraft.world.entity.ai.goal.GoalSelector: runs goals by
// priority, one goal per flag at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }
    public void m_25352_(int priority, Goal goal) { addGoal(priority, goal); }

    public void removeGoal(Goal goal) {
        goals.removeIf(w -> {
            if (w.goal != goal) return false;
            if (w.running) w.goal.m_8041_();
            return true;
        });
    }

    public List<WrappedGoal> getAvailableGoals() { return Collections.unmodifiableList(goals); }

    public List<Goal> getRunningGoals() {
        List<Goal> out = new ArrayList<>();
        for (WrappedGoal w : goals) if (w.running) out.add(w.goal);
        return out;
    }

    /**
     * Control flags can't be disabled here, unlike the game's selector, which stops and skips
     * goals using a disabled flag.
     */
    public void tick() {
        List<WrappedGoal> snapshot = new ArrayList<>(goals);
        for (WrappedGoal w : snapshot) {
            if (w.running && !w.goal.m_8045_()) {
                w.running = false;
                w.goal.m_8041_();
            }
        }
        for (WrappedGoal w : snapshot) {
            // canUse runs before the flag checks, so its random rolls and side effects happen even
            // for a blocked goal; the game checks the flag locks first.
            if (w.running || !w.goal.m_8036_()) continue;
            if (!canReplaceAll(w, snapshot)) continue;
            for (WrappedGoal r : snapshot) {
                if (r.running && overlaps(r, w)) {
                    r.running = false;
                    r.goal.m_8041_();
                }
            }
            w.running = true;
            w.goal.m_8056_();
        }
        for (WrappedGoal w : snapshot) if (w.running) w.goal.m_8037_();
    }

    private static boolean overlaps(WrappedGoal a, WrappedGoal b) {
        EnumSet<Goal.Flag> f = EnumSet.copyOf(a.goal.getFlags().isEmpty() ? EnumSet.noneOf(Goal.Flag.class) : a.goal.getFlags());
        f.retainAll(b.goal.getFlags());
        return !f.isEmpty();
    }

    private static boolean canReplaceAll(WrappedGoal candidate, List<WrappedGoal> all) {
        for (WrappedGoal r : all) {
            if (r.running && r != candidate && overlaps(r, candidate)
                    && (r.priority <= candidate.priority || !r.goal.isInterruptable())) return false;
        }
        return true;
    }

    public static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

        public int getPriority() { return priority; }
        public Goal getGoal() { return goal; }
        public boolean isRunning() { return running; }
    }
}
