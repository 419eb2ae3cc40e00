/*
 * Decides, once per client tick, which nearby living entities leave footprint particles, and
 * places those particles. refresh rebuilds three rosters: player sources, a capped and
 * priority-sorted TRACKED list, and BRIEF_SOURCES for the entities left over. It runs when the
 * roster is due, when the clock jumps back, or when the local player has moved away from
 * rosterOrigin. onClientTick then polls players, tracked entities and a few brief sources
 * round-robin from saved cursors, calling tryEmit until the shared attempt budget is spent.
 * tryEmit keeps per-UUID FootprintState for step timing and movement, and spawnFootprint finds a
 * surface and emits the particle. All state is static and is wiped by reset.
 */
package com.yourname.stealthanddetection.client;

import com.yourname.stealthanddetection.client.particle.FootprintParticleBudget;
import com.yourname.stealthanddetection.client.particle.FootprintRenderVisibility;
import com.yourname.stealthanddetection.config.FootprintConfig;
import com.yourname.stealthanddetection.registry.ModParticleTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT)
public final class FootprintClientHandler {
    /**
     * Keyed by entity UUID. refresh prunes entries not seen in the latest roster, so an entity
     * that leaves range loses its step timing and anchor.
     */
    private static final Map<UUID, FootprintState> STATES = new HashMap<>();
    /**
     * Per-type blacklist results, cleared on every refresh so config edits apply within one roster
     * cycle; each cache miss bumps lastTypeChecks.
     */
    private static final Map<EntityType<?>, Boolean> ALLOWED_TYPES = new HashMap<>();
    /**
     * Non-player sources, sorted by priority and capped at the tracked limit computed in refresh.
     */
    private static final List<LivingEntity> TRACKED = new ArrayList<>();
    /**
     * Nearby non-players that missed the TRACKED cap; polled at most eight per tick and given
     * brief footprints.
     */
    private static final List<LivingEntity> BRIEF_SOURCES = new ArrayList<>();
    /**
     * The local player first when eligible, then other nearby players; this list has no cap.
     */
    private static final List<Player> PLAYER_SOURCES = new ArrayList<>();
    private static ClientLevel trackedLevel;
    private static long nextRosterTick;
    private static Vec3 rosterOrigin = Vec3.f_82478_;
    private static boolean crowded;
    private static int cursor;
    private static int briefCursor;
    private static int playerCursor;
    private static long nextBriefTick;
    /**
     * Bumped on each refresh; a FootprintState whose seenRoster differs afterwards is removed.
     */
    private static long rosterVersion;
    /**
     * Statistics fields: the last* counters are zeroed at the start of each emission pass, while
     * nearbyCount and lastTypeChecks are set by refresh.
     */
    static int nearbyCount;
    static int lastAttempts;
    static int lastCreated;
    static int lastBriefCreated;
    static int lastBriefChecks;
    static int lastTypeChecks;
    static int lastPlayerCreated;
    static int lastOverlapSkipped;

    private FootprintClientHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase proceeds, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        ClientLevel level = client.f_91073_;
        // States and rosters belong to the previous level's entities, so a level switch clears
        // them.
        if (level != trackedLevel) {
            reset();
            trackedLevel = level;
        }
        // Resetting on every disabled tick keeps stale rosters from surviving until the feature is
        // turned back on.
        if (level == null || client.f_91074_ == null || !Boolean.TRUE.equals(FootprintConfig.ENABLED.get())) {
            reset();
            return;
        }
        // When m_91104_ is true the tick is skipped without a reset, so cursors and rosters resume
        // afterwards.
        if (client.m_91104_()) {
            return;
        }
        FootprintParticleBudget.maintain();
        long now = level.m_46467_();
        // nextRosterTick is normally at most 10 ahead, so now + 10 < nextRosterTick catches a
        // clock that went backwards; 16.0 is compared as a squared distance, meaning 4 blocks.
        if (now >= nextRosterTick || now + 10 < nextRosterTick || client.f_91074_.m_20182_().m_82557_(rosterOrigin) > 16.0) {
            refresh(level, client.f_91074_, now);
        }
        lastOverlapSkipped = 0;
        lastPlayerCreated = lastBriefChecks = lastBriefCreated = lastCreated = lastAttempts = 0;
        int count = TRACKED.size();
        if (count == 0 && BRIEF_SOURCES.isEmpty() && PLAYER_SOURCES.isEmpty()) {
            return;
        }
        // The budget caps attempts, not successes. For example, MAX_NEW_PER_TICK 6 gives 3 when
        // crowded, and 1 gives max(1, 0) = 1.
        int budget = crowded ? Math.max(1, FootprintConfig.MAX_NEW_PER_TICK.get() / 2)
                : FootprintConfig.MAX_NEW_PER_TICK.get();
        // Crouching players leave no trail; keep their anchor current so no step fires on release
        for (Player candidate : PLAYER_SOURCES) {
            // This runs for every player each tick, including players the budgeted loop below
            // never reaches.
            if (candidate.m_6047_()) {
                FootprintState state = stateFor(candidate);
                state.lastX = candidate.m_20185_();
                state.lastZ = candidate.m_20189_();
                state.wasOnGround = candidate.m_20096_();
            }
        }
        int playerCount = PLAYER_SOURCES.size();
        int playerStart = playerCount == 0 ? 0 : playerCursor % playerCount;
        for (int offset = 0; offset < playerCount; offset++) {
            int index = (playerStart + offset) % playerCount;
            if (PLAYER_SOURCES.get(index).m_6047_()) {
                continue;
            }
            int before = lastAttempts;
            tryEmit(level, PLAYER_SOURCES.get(index), client.f_91074_, now, false);
            // The cursor moves past the last player that made an attempt. The value only survives
            // when the budget runs out; a full pass is overwritten at the end of the loop.
            if (lastAttempts > before) {
                playerCursor = (index + 1) % playerCount;
            }
            // lastAttempts accumulates across the player, tracked and brief passes, so players can
            // use up the whole budget first.
            if (lastAttempts >= budget) {
                return;
            }
        }
        // After a full pass the start point rotates by one. For example, 4 players with start 2
        // begin at 3 next tick.
        if (playerCount > 0) {
            playerCursor = (playerStart + 1) % playerCount;
        }
        int start = count == 0 ? 0 : cursor % count;
        for (int offset = 0; offset < count; offset++) {
            int index = (start + offset) % count;
            int before = lastAttempts;
            tryEmit(level, TRACKED.get(index), client.f_91074_, now, false);
            if (lastAttempts > before) {
                cursor = (index + 1) % count;
            }
            if (lastAttempts >= budget) {
                return;
            }
        }
        if (count > 0) {
            cursor = (start + 1) % count;
        }
        // A brief limit of zero turns brief footprints off entirely.
        if (BRIEF_SOURCES.isEmpty() || FootprintParticleBudget.briefLimit() == 0 || now < nextBriefTick) {
            return;
        }
        int checks = Math.min(8, BRIEF_SOURCES.size());
        for (int i = 0; i < checks; i++) {
            // The modulo is taken on every check because a refresh may have shrunk the list since
            // the cursor was stored.
            briefCursor %= BRIEF_SOURCES.size();
            LivingEntity source = BRIEF_SOURCES.get(briefCursor++);
            lastBriefChecks++;
            int before = lastAttempts;
            tryEmit(level, source, client.f_91074_, now, true);
            if (lastAttempts > before) {
                // At most one brief attempt is made per tick, followed by a two-tick pause.
                nextBriefTick = now + 2;
                return;
            }
        }
    }

    private static void tryEmit(ClientLevel level, LivingEntity entity, LivingEntity player, long now, boolean brief) {
        // Failing sources return before any FootprintState is created; RANGE is squared to match
        // the squared distance.
        if (entity.m_213877_() || !entity.m_6084_() || entity.m_5833_()
                || entity.m_20280_(player) > FootprintConfig.RANGE.get() * FootprintConfig.RANGE.get()) return;
        FootprintState state = stateFor(entity);
        boolean isPlayer = entity instanceof Player;
        boolean onGround = entity.m_20096_();
        boolean justLanded = !state.wasOnGround && onGround;
        // movedSq is measured from the stored anchor. Non-players re-anchor on every call, so it
        // holds one call's movement. Players re-anchor only after a print, an overlap skip or
        // while m_6047_ holds, so their movement adds up across ticks.
        double movedSq = (entity.m_20185_() - state.lastX) * (entity.m_20185_() - state.lastX)
                + (entity.m_20189_() - state.lastZ) * (entity.m_20189_() - state.lastZ);
        if (!isPlayer) {
            state.lastX = entity.m_20185_();
            state.lastZ = entity.m_20189_();
        }
        // wasOnGround is updated before the early returns, so justLanded stays true for only one
        // call.
        state.wasOnGround = onGround;
        if (isPlayer && entity.m_6047_()) {
            state.lastX = entity.m_20185_();
            state.lastZ = entity.m_20189_();
            return;
        }
        boolean waitForCombat = !isPlayer && Boolean.TRUE.equals(FootprintConfig.PAUSE_DURING_COMBAT.get());
        if (waitForCombat && activelyFighting(entity)) {
            // The window is only extended with max, never shortened.
            state.combatUntil = Math.max(state.combatUntil, now + 10);
        }
        // && binds tighter than ||, so the stationary clause reads (movedSq small && velocity
        // small && !justLanded). Landing therefore still prints, and players use the tighter
        // 1.0E-8 threshold.
        if (!onGround || now < state.nextStepAt
                || waitForCombat && now < state.combatUntil
                || movedSq <= (isPlayer ? 1.0E-8 : 0.001) && entity.m_20184_().m_165925_() <= (isPlayer ? 1.0E-8 : 0.001)
                && !justLanded
                || (isPlayer ? entity.m_20072_() : entity.m_20071_())
                || entity.m_6069_()
                || entity.m_20159_()) return;
        // Step intervals in ticks are 5, 12 or 8. Crowded non-players double theirs, for example 8
        // becomes 16, and brief sources wait at least 20.
        int interval = entity.m_20142_() ? 5 : entity.m_6047_() ? 12 : 8;
        if (crowded && !isPlayer) {
            interval *= 2;
        }
        // The next step is scheduled before the spawn, so a failed placement still waits out the
        // interval.
        state.nextStepAt = now + (brief ? Math.max(20, interval) : interval);
        lastAttempts++;
        if (spawnFootprint(level, entity, state, brief)) {
            lastCreated++;
            if (brief) {
                lastBriefCreated++;
            }
            if (isPlayer) {
                lastPlayerCreated++;
                state.lastX = entity.m_20185_();
                state.lastZ = entity.m_20189_();
            }
        }
    }

    private static void refresh(ClientLevel level, LivingEntity player, long now) {
        int range = FootprintConfig.RANGE.get();
        ALLOWED_TYPES.clear();
        lastTypeChecks = 0;
        // The box query is trimmed to a sphere with the squared range. Non-player types pass
        // through the per-refresh allowedType cache.
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(range), entity -> entity != player
                        && !entity.m_213877_() && entity.m_6084_() && !entity.m_5833_()
                        && entity.m_20280_(player) <= range * range
                        && (entity instanceof Player || allowedType(entity.m_6095_())));
        nearbyCount = nearby.size();
        // Players count toward the crowding threshold even though they are never capped. For
        // example, with MAX_TRACKED_ENTITIES 32 and CROWDED_ENTITIES 12, a crowded roster tracks
        // 12.
        crowded = nearbyCount >= FootprintConfig.CROWDED_THRESHOLD.get();
        int limit = crowded
                ? Math.min(FootprintConfig.MAX_TRACKED_ENTITIES.get(),
                FootprintConfig.CROWDED_ENTITIES.get())
                : FootprintConfig.MAX_TRACKED_ENTITIES.get();
        LivingEntity aimed = Minecraft.m_91087_().f_91077_ instanceof EntityHitResult entityHit
                && entityHit.m_82443_() instanceof LivingEntity living ? living : null;
        // Aimed entity first, then moving ones, then by distance
        Comparator<LivingEntity> priority = Comparator.<LivingEntity>comparingInt(
                entity -> entity == aimed ? 0 : moving(entity) ? 1 : 2)
                .thenComparingDouble(player::m_20280_);
        TRACKED.clear();
        PLAYER_SOURCES.clear();
        if (player instanceof Player localPlayer && localPlayer.m_6084_()
                && !localPlayer.m_5833_()) {
            PLAYER_SOURCES.add(localPlayer);
        }
        for (LivingEntity entity : nearby) {
            if (entity instanceof Player nearbyPlayer) {
                PLAYER_SOURCES.add(nearbyPlayer);
                continue;
            }
            // Insertion sort that scans past equal-or-better entries, so ties keep their arrival
            // order. For example, with limit 2 and a full list, inserting at 1 drops the last
            // entry first; an insert position at or past the limit is discarded, and a limit of 0
            // sends everything to brief.
            int insert = 0;
            while (insert < TRACKED.size() && priority.compare(entity, TRACKED.get(insert)) >= 0) {
                insert++;
            }
            if (insert < limit) {
                if (TRACKED.size() == limit) {
                    TRACKED.remove(limit - 1);
                }
                TRACKED.add(insert, entity);
            }
        }
        BRIEF_SOURCES.clear();
        rosterVersion++;
        // The query excludes the local player, so its state is marked here; without this it would
        // be pruned on every refresh.
        FootprintState localState = STATES.get(player.m_20148_());
        if (localState != null) {
            localState.seenRoster = rosterVersion;
        }
        for (LivingEntity entity : nearby) {
            if (!(entity instanceof Player) && !TRACKED.contains(entity)) {
                BRIEF_SOURCES.add(entity);
            }
            FootprintState state = STATES.get(entity.m_20148_());
            if (state != null) {
                state.seenRoster = rosterVersion;
            }
        }
        // States created since the last refresh carry the previous version, so any of them not
        // seen this time are removed too.
        STATES.values().removeIf(state -> state.seenRoster != rosterVersion);
        nextRosterTick = now + 10;
        rosterOrigin = player.m_20182_();
    }

    private static boolean moving(LivingEntity entity) {
        // Two checks, each against 0.001: the squared offset from f_19854_/f_19856_, and the
        // m_165925_ velocity measure.
        return (entity.m_20185_() - entity.f_19854_) * (entity.m_20185_() - entity.f_19854_)
                + (entity.m_20189_() - entity.f_19856_) * (entity.m_20189_() - entity.f_19856_) > 0.001
                || entity.m_20184_().m_165925_() > 0.001;
    }

    private static boolean allowedType(EntityType<?> type) {
        // Only cache misses run the registry lookup and count toward lastTypeChecks.
        return ALLOWED_TYPES.computeIfAbsent(type, key -> {
            lastTypeChecks++;
            return !FootprintConfig.isBlacklisted(BuiltInRegistries.f_256780_.m_7981_(key));
        });
    }

    private static FootprintState stateFor(LivingEntity entity) {
        FootprintState state = STATES.get(entity.m_20148_());
        if (state != null) {
            return state;
        }
        state = new FootprintState(entity);
        STATES.put(entity.m_20148_(), state);
        return state;
    }

    static boolean activelyFighting(LivingEntity entity) {
        // Counts as fighting when f_20916_ is positive, or when a Mob has both f_20911_ and
        // m_5912_ true.
        return entity.f_20916_ > 0
                || entity instanceof Mob mob && mob.f_20911_ && mob.m_5912_();
    }

    @SubscribeEvent
    public static void onAttack(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft client = Minecraft.m_91087_();
        if (event.isAttack() && Boolean.TRUE.equals(FootprintConfig.PAUSE_DURING_COMBAT.get())
                && client.f_91073_ != null && client.f_91074_ != null
                && client.f_91077_ instanceof EntityHitResult entityHit
                && entityHit.m_82443_() instanceof LivingEntity living) {
            // This overwrites the window with a 20-tick pause. The target's state may be new and
            // will be pruned at the next refresh if it is not nearby.
            stateFor(living).combatUntil = client.f_91073_.m_46467_() + 20L;
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
        // Clearing trackedLevel makes the next tick with a level reset again before tracking it.
        trackedLevel = null;
    }

    static void reset() {
        STATES.clear();
        ALLOWED_TYPES.clear();
        TRACKED.clear();
        BRIEF_SOURCES.clear();
        PLAYER_SOURCES.clear();
        nextBriefTick = 0;
        nextRosterTick = 0;
        playerCursor = briefCursor = cursor = 0;
        rosterVersion = 0;
        lastOverlapSkipped = lastPlayerCreated = 0;
        lastTypeChecks = lastBriefChecks = lastBriefCreated = lastCreated = lastAttempts = 0;
        nearbyCount = 0;
        // The particle budget and render visibility are cleared here too, so no placement records
        // outlive the rosters.
        FootprintParticleBudget.clear();
        FootprintRenderVisibility.clear();
    }

    private static boolean spawnFootprint(ClientLevel level, LivingEntity entity,
            FootprintState state, boolean brief) {
        // The degrees are converted to radians, giving the forward vector (-sin, cos). The lateral
        // offset uses (cos, sin), which is perpendicular to it.
        float yaw = entity.f_20883_ * ((float) Math.PI / 180.0f);
        double forwardX = -Mth.m_14031_(yaw);
        double forwardZ = Mth.m_14089_(yaw);
        double side = state.nextLeft ? -1.0 : 1.0;
        double lateral = 0.22 * side;
        // For example, width 0.6 gives ahead = 0.21, and the foot sits 0.22 to the side chosen by
        // nextLeft.
        double ahead = 0.15 + entity.m_20205_() * 0.1;
        double x = entity.m_20185_() + Mth.m_14089_(yaw) * lateral + forwardX * ahead;
        double z = entity.m_20189_() + Mth.m_14031_(yaw) * lateral + forwardZ * ahead;
        BlockPos.MutableBlockPos at = BlockPos.m_274561_(x, entity.m_20186_() - 0.1, z).m_122032_();
        // Step down through blocks without collision to find the surface
        for (int drop = 0; drop < 3; drop++) {
            if (!level.m_46805_(at)) return false;
            BlockState block = level.m_8055_(at);
            if (!block.m_60819_().m_76178_()) return false;
            VoxelShape shape = block.m_60812_(level, at);
            if (shape.m_83281_()) {
                at.m_122173_(Direction.DOWN);
                continue;
            }
            // The particle sits on the shape's top plus an offset. For example, a 0.5-high shape
            // at y 64 gives 64.5 + SURFACE_OFFSET.
            double y = at.m_123342_() + shape.m_83297_(Direction.Axis.Y)
                    + FootprintConfig.SURFACE_OFFSET.get();
            if (!FootprintParticleBudget.canPlace(level, x, y, z,
                    forwardX, entity.m_20205_(), forwardZ)) {
                lastOverlapSkipped++;
                // On an overlap skip, players re-anchor so their accumulated movedSq restarts.
                if (entity instanceof Player) {
                    state.lastX = entity.m_20185_();
                    state.lastZ = entity.m_20189_();
                }
                return false;
            }
            level.m_7106_(brief ? ModParticleTypes.BRIEF_FOOTPRINT.get()
                            : ModParticleTypes.FOOTPRINT.get(), x, y, z,
                    forwardX, entity.m_20205_(), forwardZ);
            // The foot alternates only after a successful spawn, so a failed try repeats the same
            // side.
            state.nextLeft = !state.nextLeft;
            return true;
        }
        return false;
    }

    /**
     * Per-entity step data. nextLeft starts true, so the first print is on the side = -1 offset.
     */
    private static final class FootprintState {
        long nextStepAt;
        long combatUntil;
        long seenRoster;
        boolean wasOnGround;
        boolean nextLeft = true;
        double lastX;
        double lastZ;

        FootprintState(LivingEntity entity) {
            lastX = entity.m_20185_();
            lastZ = entity.m_20189_();
            wasOnGround = entity.m_20096_();
            // A new state takes the current rosterVersion, so it survives until the next refresh
            // decides on it.
            seenRoster = rosterVersion;
        }
    }
}
