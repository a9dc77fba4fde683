// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (host class; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** Runs a mob's goals by priority: each control flag is held by at most one running goal. */
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    }) {
        @Override
        public boolean m_7620_() {
            return false;
        }
    };

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        this.availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_25363_(Goal goal) {
        this.availableGoals.stream().filter(w -> w.m_26015_() == goal).filter(WrappedGoal::m_7620_).forEach(WrappedGoal::m_8041_);
        this.availableGoals.removeIf(w -> w.m_26015_() == goal);
    }

    public void m_262460_(Predicate<Goal> filter) {
        this.availableGoals.stream().filter(w -> filter.test(w.m_26015_())).filter(WrappedGoal::m_7620_).forEach(WrappedGoal::m_8041_);
        this.availableGoals.removeIf(w -> filter.test(w.m_26015_()));
    }

    public Set<WrappedGoal> m_148105_() {
        return this.availableGoals;
    }

    public Stream<WrappedGoal> m_25386_() {
        return this.availableGoals.stream().filter(WrappedGoal::m_7620_);
    }

    public void m_25355_(Goal.Flag flag) {
        this.disabledFlags.add(flag);
    }

    public void m_25374_(Goal.Flag flag) {
        this.disabledFlags.remove(flag);
    }

    private boolean usesDisabled(WrappedGoal w) {
        for (Goal.Flag f : w.m_7684_()) {
            if (this.disabledFlags.contains(f)) return true;
        }
        return false;
    }

    private boolean canReplaceAll(WrappedGoal w) {
        for (Goal.Flag f : w.m_7684_()) {
            if (!this.lockedFlags.getOrDefault(f, NO_GOAL).m_26002_(w)) return false;
        }
        return true;
    }

    /** Stops goals that can't go on, starts goals that can, then ticks the running ones. */
    public void m_25373_() {
        // The game's selector also has a pass that ticks only running goals flagged for every-tick
        // updates, which its mobs use on alternate ticks; this stub has only this full pass, and
        // no profiler.
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (w.m_7620_() && (this.usesDisabled(w) || !w.m_8045_())) w.m_8041_();
        }
        this.lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (!w.m_7620_() && !this.usesDisabled(w) && this.canReplaceAll(w) && w.m_8036_()) {
                for (Goal.Flag f : w.m_7684_()) {
                    WrappedGoal old = this.lockedFlags.getOrDefault(f, NO_GOAL);
                    old.m_8041_();
                    this.lockedFlags.put(f, w);
                }
                w.m_8056_();
            }
        }
        for (WrappedGoal w : new ArrayList<>(this.availableGoals)) {
            if (w.m_7620_()) w.m_8037_();
        }
    }
}
