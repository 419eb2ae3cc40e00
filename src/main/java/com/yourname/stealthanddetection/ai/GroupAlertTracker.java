/*
 * Spreads a hostile mob's locked alert on a player to nearby hostile mobs that have no target.
 * tick runs for each source mob and keeps an Alarm while the source stays on the same target for
 * consecutive ticks. For each nearby listener that has waited long enough, tick finds a route with
 * AlarmRoutes and asks StealthAwarenessTracker to confirm. A confirmed listener gets a Rally
 * toward the source and an Alarm of its own, so it can alert others in turn. After 100 ticks the
 * scan widens from 5 to 32 blocks. Route searches are capped at 8 per source per tick and 64 per
 * level per tick.
 */
package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.network.MobAwarenessDisplay;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class GroupAlertTracker {
    public static final double RADIUS = 5.0;
    public static final int DELAY_TICKS = 10;
    public static final double AREA_RADIUS = 32.0;
    public static final int AREA_DELAY_TICKS = 100;

    /**
     * Weak keys let an entry vanish once its mob or level is no longer referenced elsewhere.
     */
    private static final Map<Mob, Alarm> ALARMS = new WeakHashMap<>();
    private static final Map<Mob, Rally> RALLIES = new WeakHashMap<>();

    private static final Map<Level, RouteBudget> BUDGETS = new WeakHashMap<>();

    private GroupAlertTracker() {
    }

    public static void tick(Mob source) {
        if (source.m_9236_().f_46443_) {
            return;
        }
        StealthAwarenessTracker.AwarenessState state = StealthAwarenessTracker.get(source).orElse(null);
        // Any failed condition drops the source's alarm, so the next qualifying tick restarts
        // every timer. The 900.0 bound is waived only while the source itself holds a rally toward
        // this same player.
        if (!source.m_6084_() || !StealthMobRules.isHostile(source)
                || !(source.m_5448_() instanceof Player target) || !eligiblePlayer(target)
                || target.m_9236_() != source.m_9236_()
                || source.m_7307_(target)
                || source.m_20280_(target) > 900.0
                        && !hasRally(source, target)
                || state == null || !state.lockedAlert() || state.suppressed()
                || state.targetId().filter(target.m_20148_()::equals).isEmpty()) {
            ALARMS.remove(source);
            return;
        }

        long now = source.m_9236_().m_46467_();
        Alarm alarm = ALARMS.get(source);
        // A fresh Alarm replaces the old one on a new target, a skipped tick (gap over 1) or time
        // running backwards, so the delays below need unbroken consecutive ticks.
        if (alarm == null || !alarm.target.equals(target.m_20148_()) || now - alarm.lastTick > 1L || now < alarm.lastTick) {
            alarm = new Alarm(target.m_20148_(), now);
            ALARMS.put(source, alarm);
        }
        alarm.lastTick = now;

        // Area scans start once more than 100 ticks have passed and then repeat at most every 5
        // ticks; the sentinel is tested first because now minus Long.MIN_VALUE would overflow.
        // Example: started at 1000, ticks 1101, 1106 and 1111 scan 32 blocks and the ticks between
        // scan 5.
        boolean area = now - alarm.started > AREA_DELAY_TICKS
                && (alarm.lastAreaScan == Long.MIN_VALUE || now - alarm.lastAreaScan >= 5L);
        if (area) {
            alarm.lastAreaScan = now;
        }
        double radius = area ? AREA_RADIUS : RADIUS;
        // Waits are pruned against the 5-block RADIUS even in area mode, so a listener that
        // drifted out of close range loses its accumulated wait.
        alarm.listeners.keySet().removeIf(listener ->
                !eligibleListener(source, listener, target, RADIUS));
        AABB box = source.m_20191_().m_82400_(radius);
        int queries = 0;

        for (Mob listener : source.m_9236_().m_6443_(Mob.class, box,
                sibling -> eligibleListener(source, sibling, target, radius))) {
            // In close mode, computeIfAbsent records the first tick a listener was seen, so it is
            // skipped until 10 ticks have passed; area mode skips this wait. A retry cooldown
            // applies in both modes.
            if (!area && now - alarm.listeners.computeIfAbsent(listener, ignored -> now) < DELAY_TICKS
                    || alarm.retryAfter.getOrDefault(listener, 0L) > now) {
                continue;
            }
            // Uses break, not continue: once this source has made 8 searches or the level budget
            // is spent, the remaining listeners wait for a later tick.
            if (queries >= 8 || !takeRouteBudget(source.m_9236_(), now)) {
                break;
            }
            queries++;
            Path route = AlarmRoutes.find(listener, source);
            if (route == null) {
                // Unreachable listeners are retried 20 ticks later.
                alarm.retryAfter.put(listener, now + 20L);
                continue;
            }
            if (StealthAwarenessTracker.confirmGroupAlert(listener, target)) {
                // The rally targets the source's current position and lasts 200 ticks; the
                // listener's own Alarm lets its tick chain the alert outward.
                RALLIES.put(listener, new Rally(target.m_20148_(), source.m_20182_(), route, now + 200L));
                ALARMS.put(listener, new Alarm(target.m_20148_(), now));
                MobAwarenessDisplay.synchronize(listener);
                alarm.listeners.remove(listener);
                alarm.retryAfter.remove(listener);
            } else {
                alarm.retryAfter.put(listener, now + 20L);
            }
        }
    }

    /**
     * Per-level counter that resets whenever the tick changes; the post-increment allows 64 grants
     * per tick and also counts refused calls.
     */
    private static boolean takeRouteBudget(Level level, long now) {
        RouteBudget budget = BUDGETS.computeIfAbsent(level, ignored -> new RouteBudget());
        if (budget.tick != now) {
            budget.tick = now;
            budget.used = 0;
        }
        return budget.used++ < 64;
    }

    /**
     * Returns the stored rally only while it still holds and removes it otherwise: it must be
     * unexpired, the awareness must be locked and unsuppressed, and the mob must still target that
     * same eligible player in its own level.
     */
    public static Rally rally(Mob mob) {
        Rally rally = RALLIES.get(mob);
        if (rally == null) {
            return null;
        }
        StealthAwarenessTracker.AwarenessState state = StealthAwarenessTracker.get(mob).orElse(null);
        if (!mob.m_6084_() || mob.m_9236_().m_46467_() >= rally.expires
                || state == null || !state.lockedAlert() || state.suppressed()
                || !(mob.m_5448_() instanceof Player target) || !eligiblePlayer(target)
                || target.m_9236_() != mob.m_9236_() || mob.m_7307_(target)
                || !target.m_20148_().equals(rally.target)) {
            RALLIES.remove(mob);
            return null;
        }
        return rally;
    }

    public static boolean hasRally(Mob mob, Player target) {
        Rally rally = rally(mob);
        return rally != null && rally.target.equals(target.m_20148_());
    }

    /**
     * Re-plans the route to the stored position when the level budget allows and keeps the target
     * and expiry. Without budget the old rally comes back unchanged; an unreachable position ends
     * the rally.
     */
    public static Rally refreshRally(Mob mob) {
        Rally rally = rally(mob);
        if (rally == null || !takeRouteBudget(mob.m_9236_(), mob.m_9236_().m_46467_())) {
            return rally;
        }
        Path route = AlarmRoutes.find(mob, rally.position);
        if (route == null) {
            RALLIES.remove(mob);
            return null;
        }
        Rally refreshed = new Rally(rally.target, rally.position, route, rally.expires);
        RALLIES.put(mob, refreshed);
        return refreshed;
    }

    private static boolean eligibleListener(Mob source, Mob listener, Player target, double radius) {
        // A listener must be another hostile mob in the same level and within radius, with nothing
        // from m_5448_, and must have either no awareness state or one that is neither locked nor
        // suppressed.
        return listener != source
                && listener.m_9236_() == source.m_9236_()
                && listener.m_6084_()
                && StealthMobRules.isHostile(listener)
                && listener.m_20280_(source) <= radius * radius
                && !listener.m_7307_(target)
                && listener.m_5448_() == null
                && StealthAwarenessTracker.get(listener)
                        .map(state -> !state.lockedAlert() && !state.suppressed())
                        .orElse(true);
    }

    private static boolean eligiblePlayer(Player player) {
        return PlayerVisibility.canDetect(player);
    }

    public record Rally(UUID target, Vec3 position, Path route, long expires) {
    }

    /**
     * listeners maps each mob to the tick it was first seen in close range; retryAfter holds the
     * tick before which that mob is not queried again.
     */
    private static final class Alarm {
        final UUID target;
        final long started;
        long lastTick;
        long lastAreaScan = Long.MIN_VALUE;
        final Map<Mob, Long> listeners = new WeakHashMap<>();
        final Map<Mob, Long> retryAfter = new WeakHashMap<>();

        Alarm(UUID target, long now) {
            this.target = target;
            this.started = now;
            this.lastTick = now;
        }
    }

    private static final class RouteBudget {
        /**
         * Starting at Long.MIN_VALUE ensures the first call resets the counter.
         */
        long tick = Long.MIN_VALUE;
        int used;
    }
}
