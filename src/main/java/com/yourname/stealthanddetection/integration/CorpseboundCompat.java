/*
 * Gives hostile mobs a way to spot corpses kept in another mod's server records, which are read
 * through reflection. observe runs the scan for an idle mob. nearby serves corpses from a
 * per-level snapshot that is rebuilt at most once per SCAN_INTERVAL ticks and bucketed by chunk.
 * canSee does the range, field-of-view and ray checks. available() resolves the reflective handles
 * once, and any later reflective or runtime failure calls disable, which drops the handles and the
 * cache so the feature stays off for the rest of the run.
 */
package com.yourname.stealthanddetection.integration;

import com.mojang.logging.LogUtils;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;
import com.yourname.stealthanddetection.util.NearestCandidates;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/** Reads Ragdoll Corpses server records reflectively into a per-level, chunk-bucketed snapshot refreshed every SCAN_INTERVAL ticks. */
public final class CorpseboundCompat {
    /**
     * Bounds both the snapshot search radius in nearby and the eye-to-target distance in canSee,
     * in blocks.
     */
    public static final double SIGHT_RANGE = 16.0D;

    /**
     * Shared by the per-mob scan throttle in observe and the snapshot age limit in nearby, so a
     * scanning mob works from data at most 9 ticks old.
     */
    private static final int SCAN_INTERVAL = 10;
    private static final int MAX_CANDIDATES = 64;
    /**
     * Equals -0.5, so canSee accepts targets up to 120 degrees off the mob's view vector, a
     * 240-degree cone.
     */
    private static final double FOV_COSINE = Math.cos(Math.toRadians(120.0D));
    /**
     * Weak keys let an unloaded level's snapshot be collected without explicit cleanup.
     */
    private static final Map<ServerLevel, Snapshot> CACHE = new WeakHashMap<>();

    /**
     * Set on the first available() call whether or not setup succeeds, so the mod lookup and
     * reflection happen once. From then on, access is null whenever the integration is off.
     */
    private static boolean initialized;
    private static Access access;

    private CorpseboundCompat() {
    }

    /**
     * Bails out unless the mob is in a server level, passes m_6084_ and the hostility rule, has no
     * m_5448_ target, and its f_19797_ counter is a multiple of SCAN_INTERVAL. Corpses arrive
     * nearest first, and ones already recorded as seen are skipped. The first corpse that is
     * visible and accepted by noticeCorpse ends the scan, so at most one corpse is noticed per
     * scan.
     */
    public static void observe(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level) || !mob.m_6084_()
                || !StealthMobRules.isHostile(mob) || mob.m_5448_() != null
                || mob.f_19797_ % SCAN_INTERVAL != 0) return;
        for (Corpse corpse : nearby(level, mob.m_20182_())) if (!StealthAwarenessTracker.hasSeenEvidence(mob, corpse.id())
                && canSee(mob, corpse.position()) && StealthAwarenessTracker.noticeCorpse(mob, corpse.id(), corpse.position())) return;
    }

    public static boolean canSee(Mob mob, Vec3 position) {
        // Targets whose block fails m_46805_ are never visible.
        if (!(mob.m_9236_() instanceof ServerLevel level) || !level.m_46805_(BlockPos.m_274446_(position))) return false;
        Vec3 eye = mob.m_146892_();
        Vec3 toTarget = position.m_82546_(eye);
        // Squared comparison: with SIGHT_RANGE 16, anything past 256 squared units is rejected
        // without a square root.
        if (toTarget.m_82556_() > SIGHT_RANGE * SIGHT_RANGE) return false;
        // The facing test is skipped when the target sits on the eye (under 1e-8 squared), where
        // the direction is undefined.
        if (toTarget.m_82556_() > 1.0E-8D && mob.m_20252_(1.0F).m_82541_()
                .m_82526_(toTarget.m_82541_()) < FOV_COSINE) return false;
        // Visible only if the collider ray from eye to target comes back as a miss; fluids are
        // ignored by the ray.
        return level.m_45547_(new ClipContext(eye, position, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, mob)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Returns corpses within SIGHT_RANGE of position, ranked by squared distance and capped at
     * MAX_CANDIDATES, or an empty list when the integration is off or fails.
     */
    public static List<Corpse> nearby(ServerLevel level, Vec3 position) {
        if (!available()) return List.of();
        try {
            long tick = level.m_46467_();
            Snapshot snapshot = CACHE.get(level);
            // Rebuilds when there is no snapshot, when the tick counter has gone backwards, or
            // when the snapshot is SCAN_INTERVAL or more ticks old. A snapshot built at tick 100
            // serves ticks 100 to 109 and is replaced at 110.
            if (snapshot == null || tick < snapshot.tick || tick - snapshot.tick >= SCAN_INTERVAL) {
                snapshot = readSnapshot(level, tick);
                CACHE.put(level, snapshot);
            }
            NearestCandidates<Corpse> nearby = new NearestCandidates<>(MAX_CANDIDATES);
            // Chunk columns covering the square around position, where >> 4 floors to chunk
            // coordinates. For x = 5, floor(-11) >> 4 = -1 and floor(21) >> 4 = 1, giving three
            // columns per axis and nine cells. Cell corners can lie outside the circle, hence the
            // distance filter below.
            int minX = Mth.m_14107_(position.f_82479_ - SIGHT_RANGE) >> 4;
            int minZ = Mth.m_14107_(position.f_82481_ - SIGHT_RANGE) >> 4;
            int maxX = Mth.m_14107_(position.f_82479_ + SIGHT_RANGE) >> 4;
            int maxZ = Mth.m_14107_(position.f_82481_ + SIGHT_RANGE) >> 4;
            for (int x = minX; x <= maxX; ++x) for (int z = minZ; z <= maxZ; ++z)
                for (Corpse corpse : snapshot.cells.getOrDefault(ChunkPos.m_45589_(x, z), List.of())) {
                    // Squared distance, used both for the radius test and as the ranking key.
                    double distance = position.m_82557_(corpse.position());
                    if (distance <= SIGHT_RANGE * SIGHT_RANGE) nearby.offer(corpse, distance);
                }
            return nearby.sorted();
        } catch (ReflectiveOperationException | RuntimeException failure) {
            disable(failure);
            return List.of();
        }
    }

    public static boolean available() {
        if (!initialized) {
            initialized = true;
            // With the mod absent, access stays null and later calls return false without checking
            // again.
            if (!ModList.get().isLoaded("ragdollcorpses")) return false;
            try {
                access = new Access();
                LogUtils.getLogger().info("Corpsebound corpse awareness integration enabled");
            } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
                disable(failure);
            }
        }
        return access != null;
    }

    private static Snapshot readSnapshot(ServerLevel level, long tick) throws ReflectiveOperationException {
        Map<Long, List<Corpse>> cells = new HashMap<>();
        // STATES is static, so it is read with a null receiver. The per-level state is keyed by
        // the level's m_7654_() value, and a missing state yields an empty snapshot.
        Object state = ((Map<?, ?>) access.states.get(null)).get(level.m_7654_());
        if (state == null) return new Snapshot(tick, cells);
        for (Object record : ((Map<?, ?>) access.records.get(state)).values()) {
            // Skips records that are inactive, fully buried, in a dimension other than this
            // level's m_46472_(), or ashed when that accessor exists.
            if (!(Boolean) access.active.invoke(record) || (Boolean) access.buried.invoke(record)
                    || !level.m_46472_().equals(access.dimension.invoke(record))
                    || (access.ashed != null && (Boolean) access.ashed.invoke(record))) continue;
            // The corpse's position is the anchor of its physics object; non-finite values or a
            // block that fails m_46805_ leave it out.
            Vec3 position = (Vec3) access.anchor.invoke(access.physics.invoke(record));
            if (!Double.isFinite(position.f_82479_) || !Double.isFinite(position.f_82480_) || !Double.isFinite(position.f_82481_)
                    || !level.m_46805_(BlockPos.m_274446_(position))) continue;
            UUID id = (UUID) access.id.invoke(record);
            BlockPos block = BlockPos.m_274446_(position);
            // Bucketed under the packed chunk key so nearby can fetch one chunk's corpses
            // directly.
            cells.computeIfAbsent(ChunkPos.m_45589_(block.m_123341_() >> 4, block.m_123343_() >> 4), ignored -> new ArrayList<>())
                    .add(new Corpse(id, position));
        }
        return new Snapshot(tick, cells);
    }

    /**
     * Leaves initialized set, so available() keeps returning false after this.
     */
    private static void disable(Throwable failure) {
        access = null;
        CACHE.clear();
        LogUtils.getLogger().warn("Corpsebound corpse awareness disabled: unsupported server record layout", failure);
    }

    /**
     * The corpse id, which observe passes to the awareness tracker as the evidence id, plus its
     * position at snapshot time.
     */
    public record Corpse(UUID id, Vec3 position) {
    }

    /**
     * One level's corpses at a given tick, keyed by packed chunk coordinates.
     */
    private record Snapshot(long tick, Map<Long, List<Corpse>> cells) {
    }

    private static final class Access {
        final Field states;
        final Field records;
        final Method id;
        final Method dimension;
        final Method active;
        final Method buried;
        final Method physics;
        final Method anchor;
        final Method ashed;

        /**
         * Public accessors use getMethod, while non-public ones go through declared, which opens
         * them. Any missing class or member throws and leaves the integration off.
         */
        Access() throws ReflectiveOperationException {
            Class<?> manager = Class.forName("dev.ragdollcorpses.server.ServerCorpseManager");
            states = manager.getDeclaredField("STATES");
            states.setAccessible(true);
            Class<?> state = Class.forName("dev.ragdollcorpses.server.ServerCorpseManager$State");
            records = state.getDeclaredField("records");
            records.setAccessible(true);
            Class<?> record = Class.forName("dev.ragdollcorpses.server.ServerCorpseRecord");
            id = record.getMethod("corpseId");
            dimension = record.getMethod("dimension");
            active = declared(record, "isActive");
            buried = declared(record, "fullyBuried");
            physics = declared(record, "physics");
            // Looked up on the physics method's return type, so it follows whatever class that
            // method declares.
            anchor = physics.getReturnType().getMethod("anchor");
            Method ash;
            // ashed is optional; when it is absent the field is null and readSnapshot skips the
            // ash check.
            try {
                ash = record.getMethod("ashed");
            } catch (NoSuchMethodException olderVersion) {
                ash = null;
            }
            ashed = ash;
        }

        private static Method declared(Class<?> type, String name) throws ReflectiveOperationException {
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return method;
        }
    }
}
