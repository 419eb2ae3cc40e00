/*
 * Keeps one mutable awareness record per mob and advances it from several inputs: tick runs look
 * for sight each server tick, while hear, noticeFootprint, noticeCorpse, noticeBlood and
 * confirmGroupAlert are called from outside to push detection up. Detection runs from 0 to 1, and
 * reaching 1 sets a lock on one player that canTarget then reports to the targeting goal.
 * Suppression, a lock and the evidence set gate which inputs still count. Callers only get
 * immutable AwarenessState snapshots, and records are dropped once detection and every timer are
 * back to zero.
 */
package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.network.MobAwarenessDisplay;
import com.yourname.stealthanddetection.util.StealthUtils;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Per-mob awareness: sight, hearing, footprints and evidence raise detection through its stages. */
public final class StealthAwarenessTracker {
    public static final double SIGHT_RANGE = 32.0;
    public static final double VIEW_DOT = 0.5;
    public static final float SIGHT_GAIN = 0.05F;
    public static final float SUSPICIOUS = 0.1F;
    public static final float INVESTIGATING = 0.3F;
    public static final float UNLOCKED_CAP = 0.99F;
    public static final float FOOTPRINT_CAP = 0.29F;
    public static final float RELEASED_DETECTION = 0.5F;
    public static final float CORPSE_DETECTION = 0.5F;
    public static final float BLOOD_GAIN = 0.1F;
    public static final float DECAY = 0.01F;
    public static final int DECAY_DELAY_TICKS = 40;
    public static final int LOCK_TIMEOUT_TICKS = 200;
    public static final int FOOTPRINT_TICKS = 100;
    public static final int CORPSE_TICKS = 200;
    public static final int BLOOD_TICKS = 160;

    /**
     * Weak keys let a mob's entry go once nothing else holds the mob, but explicit clear calls
     * still run on leave, unload and stop.
     */
    private static final Map<Mob, State> STATES = new WeakHashMap<>();
    /**
     * Evidence ids each mob has already reacted to; unlike STATES it is not emptied when detection
     * decays, so old evidence stays spent.
     */
    private static final Map<Mob, Set<UUID>> EVIDENCE = new WeakHashMap<>();
    // Shared so a mob's revisions keep growing after its state was dropped and recreated.
    private static long revisions;

    private StealthAwarenessTracker() {
    }

    public static Optional<AwarenessState> get(Mob mob) {
        return Optional.ofNullable(STATES.get(mob)).map(State::snapshot);
    }

    /** The awareness with the highest detection of this player among mobs in its level. */
    public static Optional<AwarenessState> highest(Player player) {
        // Only mobs in the player's level whose current target is this player count; mobs focused
        // on a bare position or on nobody are ignored.
        return STATES.entrySet().stream()
                .filter(entry -> entry.getKey().m_9236_() == player.m_9236_()
                        && player.m_20148_().equals(entry.getValue().target))
                .map(entry -> entry.getValue().snapshot())
                .max(Comparator.comparingDouble(AwarenessState::detection));
    }

    // Timers are tick counters advanced here, so game time jumping backwards cannot strand them.
    public static void tick(Mob mob) {
        // Runs only on the server; a client-side mob never gets a record from here.
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        State state = STATES.get(mob);
        // Detection is taken before any change so the sync below still fires on the tick it falls
        // to zero.
        float before = state == null ? 0.0F : state.detection;
        if (state != null) {
            // Timers count down before sight is checked, so a footprint trail that runs out this
            // tick already clears following.
            if (state.suppressed > 0) state.suppressed--;
            if (state.evidenceTicks > 0) state.evidenceTicks--;
            if (state.footprintTicks > 0 && --state.footprintTicks == 0) state.following = false;
        }
        // Only hostile mobs use sight, and never while suppressed; other mobs get records only
        // through footprints, sound or evidence.
        if (StealthMobRules.isHostile(mob) && (state == null || state.suppressed == 0)) {
            state = look(mob, level, state);
        }
        if (state == null) {
            return;
        }
        // Decay waits until quiet passes DECAY_DELAY_TICKS and never runs while locked: after a
        // focus, 41 ticks pass before the first 0.01 is taken, so 0.5 needs about 50 more ticks to
        // reach zero.
        if (!state.locked && ++state.quiet > DECAY_DELAY_TICKS) {
            state.detection = Math.max(0.0F, state.detection - DECAY);
        }
        // The record stays while any timer runs, even at zero detection, so a suppressed mob keeps
        // its suppression count.
        if (state.detection <= 0.0F && state.suppressed == 0 && state.evidenceTicks == 0 && state.footprintTicks == 0) {
            STATES.remove(mob);
        }
        if (before > 0.0F || state.detection > 0.0F) {
            MobAwarenessDisplay.synchronize(mob);
        }
    }

    /**
     * Picks the visible player giving the largest gain this tick and applies only that gain;
     * returns the given state unchanged, possibly null, when nobody is seen.
     */
    private static State look(Mob mob, ServerLevel level, State state) {
        boolean locked = state != null && state.locked;
        boolean present = false;
        Player best = null;
        float bestGain = 0.0F;
        Vec3 eye = mob.m_146892_();
        Vec3 view = mob.m_20252_(1.0F);
        for (ServerPlayer player : level.m_6907_()) {
            // A locked mob only watches its own player.
            if (!PlayerVisibility.canDetect(player) || mob.m_7307_(player)
                    || locked && !player.m_20148_().equals(state.target)) {
                continue;
            }
            // present marks that an eligible player is in the level even if unseen; a locked mob
            // whose player is gone releases at once instead of waiting out the timeout.
            present = true;
            Vec3 toPlayer = player.m_146892_().m_82546_(eye);
            double distance = Math.sqrt(toPlayer.m_82556_());
            // Gate order: within SIGHT_RANGE, inside the view cone set by VIEW_DOT, then line of
            // sight.
            if (distance > SIGHT_RANGE || view.m_82526_(toPlayer.m_82541_()) < VIEW_DOT || !mob.m_142582_(player)) {
                continue;
            }
            // Gain falls off linearly with distance: at 16 blocks with all multipliers and the
            // stealth modifier at 1 it is 0.05 × 0.5 = 0.025 per tick, so 40 ticks of sight take a
            // fresh mob to 1.0 and a lock.
            float gain = (float) (SIGHT_GAIN * (1.0 - distance / SIGHT_RANGE))
                    * PlayerVisibility.visualMultiplier(player)
                    * CombatAwareness.visualMultiplier(mob, player)
                    / StealthUtils.getStealthModifier(player);
            if (gain > bestGain) {
                best = player;
                bestGain = gain;
            }
        }
        if (best != null) {
            state = state(mob);
            focus(state, best.m_20148_(), best.m_20182_());
            state.detection = Math.min(1.0F, state.detection + bestGain);
            state.locked = state.detection >= 1.0F;
            state.sawVisual = true;
            state.hearing = false;
            state.unseen = 0;
        } else if (locked && (!present || ++state.unseen >= LOCK_TIMEOUT_TICKS)) {
            // Let go of the alert and investigate where the player was last seen.
            state.locked = false;
            // Releasing drops detection to 0.5, which is still stage 2, and resets quiet so decay
            // again waits its delay.
            state.detection = RELEASED_DETECTION;
            state.quiet = 0;
            if (mob.m_5448_() instanceof Player) mob.m_6710_(null);
        }
        return state;
    }

    public static boolean canTarget(Mob mob, Player player) {
        State state = STATES.get(mob);
        // True only for the locked player and never while suppressed, so sound, footprints or
        // evidence alone never allow an attack.
        return state != null && state.locked && state.suppressed == 0 && player.m_20148_().equals(state.target);
    }

    public static void suppressDetection(Mob mob, int ticks) {
        // Creates a record if none exists, so the suppression counter has somewhere to live.
        State state = state(mob);
        state.suppressed = ticks;
        state.detection = 0.0F;
        state.locked = false;
        state.target = null;
        if (mob.m_5448_() instanceof Player) mob.m_6710_(null);
        MobAwarenessDisplay.synchronize(mob);
    }

    public static boolean hearSound(Mob mob, Vec3 pos, float strength, boolean investigate) {
        return hear(mob, null, pos, strength, investigate);
    }

    public static boolean addNoise(Mob mob, Player player, Vec3 pos, float value, boolean salient) {
        return hear(mob, player.m_20148_(), pos, value, salient);
    }

    // Hearing never grants a target or a lock.
    private static boolean hear(Mob mob, UUID target, Vec3 pos, float strength, boolean investigate) {
        if (!calm(STATES.get(mob))) {
            return false;
        }
        State state = state(mob);
        // Sound adds half its strength, capped below a lock: strength 0.4 adds 0.2. The
        // investigate flag then lifts detection to at least 0.3, stage 2.
        raise(state, strength / 2.0F, UNLOCKED_CAP);
        if (investigate) state.detection = Math.max(state.detection, INVESTIGATING);
        focus(state, target, pos);
        state.hearing = true;
        // The counter is shared across mobs, so each new sound or inspection gets a revision
        // larger than any earlier one.
        state.revision = ++revisions;
        return true;
    }

    public static boolean canNoticeFootprints(Mob mob) {
        State state = STATES.get(mob);
        // Footprints only matter while the mob is calm and below stage 2.
        return calm(state) && (state == null || state.detection < INVESTIGATING);
    }

    public static boolean noticeFootprint(Mob mob, long id, Vec3 pos, float suspicion, boolean linked) {
        if (!canNoticeFootprints(mob)) {
            return false;
        }
        State state = state(mob);
        // Footprints alone cannot push detection past 0.29, which stays under INVESTIGATING, so a
        // trail never reaches stage 2 by itself.
        raise(state, suspicion, FOOTPRINT_CAP);
        focus(state, null, pos);
        state.footprintTicks = FOOTPRINT_TICKS;
        // An unlinked footprint refreshes the timer but leaves any earlier following flag and id
        // in place.
        if (linked) {
            state.following = true;
            state.footprintId = id;
        }
        return true;
    }

    public static void finishFootprints(Mob mob) {
        State state = STATES.get(mob);
        if (state != null) {
            state.footprintTicks = 0;
            state.following = false;
        }
    }

    public static boolean hasSeenEvidence(Mob mob, UUID id) {
        Set<UUID> seen = EVIDENCE.get(mob);
        return seen != null && seen.contains(id);
    }

    public static boolean noticeCorpse(Mob mob, UUID id, Vec3 pos) {
        State state = evidence(mob, id);
        if (state == null) {
            return false;
        }
        // A corpse jumps detection straight to at least 0.5, stage 2, and starts a 200-tick
        // inspection.
        state.detection = Math.max(state.detection, CORPSE_DETECTION);
        inspect(state, pos, CORPSE_TICKS);
        return true;
    }

    public static boolean noticeBlood(Mob mob, UUID id, Vec3 pos) {
        State state = evidence(mob, id);
        if (state == null) {
            return false;
        }
        // Each fresh blood id adds 0.1; starting from zero, the third one (0.1, 0.2, 0.3) is the
        // first to start an inspection.
        raise(state, BLOOD_GAIN, UNLOCKED_CAP);
        state.quiet = 0;
        if (state.detection >= INVESTIGATING) inspect(state, pos, BLOOD_TICKS);
        return true;
    }

    public static boolean confirmGroupAlert(Mob listener, Player target) {
        if (!calm(STATES.get(listener))) {
            return false;
        }
        State state = state(listener);
        focus(state, target.m_20148_(), target.m_20182_());
        // A group alert skips the buildup: full detection, a lock on the given player, and that
        // player set as the mob's target at once.
        state.detection = 1.0F;
        state.locked = true;
        state.unseen = 0;
        listener.m_6710_(target);
        return true;
    }

    public static void clear(Mob mob) {
        STATES.remove(mob);
        EVIDENCE.remove(mob);
    }

    public static void clear(ServerLevel level) {
        STATES.keySet().removeIf(mob -> mob.m_9236_() == level);
        EVIDENCE.keySet().removeIf(mob -> mob.m_9236_() == level);
    }

    public static void clearAll() {
        STATES.clear();
        EVIDENCE.clear();
    }

    private static State state(Mob mob) {
        return STATES.computeIfAbsent(mob, ignored -> new State());
    }

    /** Whether awareness may still grow: not suppressed and not already alerted. */
    private static boolean calm(State state) {
        // A null record counts as calm.
        return state == null || state.suppressed == 0 && !state.locked;
    }

    /** Evidence is noticed once per id. */
    private static State evidence(Mob mob, UUID id) {
        if (!calm(STATES.get(mob))) {
            return null;
        }
        Set<UUID> seen = EVIDENCE.computeIfAbsent(mob, ignored -> new LinkedHashSet<>());
        // The id is recorded before the record is created, so a duplicate returns null and the
        // caller reports nothing new.
        if (!seen.add(id)) {
            return null;
        }
        return state(mob);
    }

    private static void inspect(State state, Vec3 pos, int ticks) {
        focus(state, null, pos);
        state.evidenceTicks = ticks;
        state.revision = ++revisions;
    }

    private static void focus(State state, UUID target, Vec3 pos) {
        state.target = target;
        state.position = pos;
        state.quiet = 0;
    }

    private static void raise(State state, float amount, float cap) {
        // Never lowers detection: at 0.5 with cap 0.29, min(0.29, 0.5 + s) is 0.29, and max keeps
        // 0.5.
        state.detection = Math.max(state.detection, Math.min(cap, state.detection + amount));
    }

    public record AwarenessState(Optional<UUID> targetId, Optional<Vec3> lastKnownPos, float detection,
            boolean sawVisual, boolean lockedAlert, boolean suppressed, boolean hearingSound, long soundRevision,
            int evidenceTicks, boolean inspectingFootprints, boolean followingFootprints, long footprintId) {
        public int stage() {
            // Thresholds: a lock is stage 3; unlocked 0.35 is stage 2, 0.2 is stage 1 and 0.05 is
            // stage 0.
            return lockedAlert ? 3 : detection >= INVESTIGATING ? 2 : detection >= SUSPICIOUS ? 1 : 0;
        }

        public int displayStage() {
            // Suppressed mobs show stage 0 while keeping their real stage for other readers.
            return suppressed ? 0 : stage();
        }

        public boolean inspectingEvidence() {
            return evidenceTicks > 0;
        }
    }

    /**
     * Mutable per-mob record; quiet counts ticks since the last focus and drives decay, and unseen
     * counts ticks a locked mob has gone without sight of its player.
     */
    private static final class State {
        UUID target;
        Vec3 position;
        float detection;
        boolean sawVisual;
        boolean locked;
        boolean hearing;
        boolean following;
        long revision;
        long footprintId;
        int suppressed;
        int evidenceTicks;
        int footprintTicks;
        int quiet;
        int unseen;

        AwarenessState snapshot() {
            return new AwarenessState(Optional.ofNullable(target), Optional.ofNullable(position), detection,
                    sawVisual, locked, suppressed > 0, hearing, revision,
                    evidenceTicks, footprintTicks > 0, following, footprintId);
        }
    }
}
