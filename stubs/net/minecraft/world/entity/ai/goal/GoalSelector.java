// Stand-in for Minecraft's GoalSelector: each tick stops goals that cannot continue, starts usable goals by
// priority when their flags are free (interrupting lower-priority ones), and ticks the running goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }

    public void m_25363_(Goal goal) {
        goals.removeIf(wrapped -> {
            if (wrapped.m_26015_() != goal) return false;
            if (wrapped.running) wrapped.stop();
            return true;
        });
        locks.values().removeIf(wrapped -> wrapped.m_26015_() == goal);
    }

    public Set<WrappedGoal> m_148105_() { return goals; }

    /**
     * No flag can be disabled here, so every flag is open to any goal; vanilla keeps a set of
     * disabled flags that stops goals needing them from starting and stops running ones.
     */
    public void tick() {
        List<WrappedGoal> sorted = new ArrayList<>(goals);
        sorted.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal wrapped : sorted) {
            if (wrapped.running && !wrapped.m_26015_().m_8045_()) wrapped.stop();
        }
        locks.values().removeIf(wrapped -> !wrapped.running);
        for (WrappedGoal wrapped : sorted) {
            if (wrapped.running || !goals.contains(wrapped) || !flagsFree(wrapped) || !wrapped.m_26015_().m_8036_()) continue;
            for (Goal.Flag flag : wrapped.m_26015_().m_7684_()) {
                WrappedGoal holder = locks.put(flag, wrapped);
                if (holder != null && holder.running) holder.stop();
            }
            wrapped.running = true;
            wrapped.m_26015_().m_8056_();
        }
        for (WrappedGoal wrapped : sorted) {
            if (wrapped.running) wrapped.m_26015_().m_8037_();
        }
    }

    private boolean flagsFree(WrappedGoal candidate) {
        for (Goal.Flag flag : candidate.m_26015_().m_7684_()) {
            WrappedGoal holder = locks.get(flag);
            if (holder != null && holder.running
                    && (!holder.m_26015_().m_6767_() || holder.m_26012_() <= candidate.m_26012_())) return false;
        }
        return true;
    }
}
