/*
 * Lets idle hostile mobs notice ground blood pools kept by another mod, read through reflection
 * and filtered by how visible each pool still is. available() resolves the handles once, nearby
 * serves a per-level, chunk-bucketed snapshot rebuilt every SCAN_INTERVAL ticks, and disable shuts
 * the feature off after any reflective or runtime failure. Sight reuses CorpseboundCompat.canSee
 * under a shorter range. The other mod's own config flag is checked on every lookup.
 */
package com.yourname.stealthanddetection.integration;

import com.mojang.logging.LogUtils;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;
import com.yourname.stealthanddetection.util.NearestCandidates;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

/** Reads Iron & Blood ground blood pools reflectively so hostile mobs can notice visible blood. */
public final class IronBloodCompat {
    /**
     * Shorter than the corpse range. canSee applies this limit first, so the 16-block limit inside
     * the corpse check never decides.
     */
    public static final double SIGHT_RANGE = 12.0D;

    private static final int SCAN_INTERVAL = 10;
    private static final int MAX_CANDIDATES = 64;
    private static final Map<ServerLevel, Snapshot> CACHE = new WeakHashMap<>();
    private static boolean initialized;
    private static Access access;

    private IronBloodCompat() {
    }

    /**
     * Evidence entry: a UUID built from the pool's numeric id, plus the pool's surface position.
     */
    public record Blood(UUID id, Vec3 position) {
    }

    /**
     * Same gating as the corpse scan, but only the 8 nearest pools are considered. Noticing one
     * pool does not end the scan on its own; the scan stops only once the mob's detection reaches
     * INVESTIGATING, so several fresh pools can build suspicion in one pass. orElseThrow expects
     * noticeBlood to have left an awareness entry for the mob.
     */
    public static void observe(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level) || !mob.m_6084_()
                || !StealthMobRules.isHostile(mob) || mob.m_5448_() != null
                || mob.f_19797_ % SCAN_INTERVAL != 0) return;
        for (Blood blood : nearby(level, mob.m_20182_(), 8)) if (!StealthAwarenessTracker.hasSeenEvidence(mob, blood.id()) && canSee(mob, blood.position())
                && StealthAwarenessTracker.noticeBlood(mob, blood.id(), blood.position())
                && StealthAwarenessTracker.get(mob).orElseThrow().detection() >= StealthAwarenessTracker.INVESTIGATING) return;
    }

    /**
     * Range check from the eye at 12 blocks, then the corpse helper for the loaded-block,
     * field-of-view and ray tests. That helper does not need the corpse mod to be present.
     */
    public static boolean canSee(Mob mob, Vec3 position) {
        return mob.m_146892_().m_82557_(position) <= SIGHT_RANGE * SIGHT_RANGE
                && CorpseboundCompat.canSee(mob, position);
    }

    /**
     * Public entry point ranking up to MAX_CANDIDATES pools.
     */
    public static List<Blood> nearby(ServerLevel level, Vec3 position) { return nearby(level, position, MAX_CANDIDATES); }

    private static List<Blood> nearby(ServerLevel level, Vec3 position, int limit) {
        // The config flag is read on every call, so turning ground pools off takes effect at once;
        // the cache is then left as is.
        if (!available() || !access.enabled.get()) return List.of();
        try {
            long tick = level.m_46467_();
            Snapshot snapshot = CACHE.get(level);
            // A snapshot built at tick 100 serves ticks 100 to 109; a backwards tick counter also
            // forces a rebuild.
            if (snapshot == null || tick < snapshot.tick || tick - snapshot.tick >= SCAN_INTERVAL) {
                snapshot = readSnapshot(level, tick);
                CACHE.put(level, snapshot);
            }
            NearestCandidates<Blood> nearby = new NearestCandidates<>(limit);
            // With SIGHT_RANGE 12 and x = 5, floor(-7) >> 4 = -1 and floor(17) >> 4 = 1, so three
            // chunk columns per axis.
            int minX = Mth.m_14107_(position.f_82479_ - SIGHT_RANGE) >> 4;
            int minZ = Mth.m_14107_(position.f_82481_ - SIGHT_RANGE) >> 4;
            int maxX = Mth.m_14107_(position.f_82479_ + SIGHT_RANGE) >> 4;
            int maxZ = Mth.m_14107_(position.f_82481_ + SIGHT_RANGE) >> 4;
            for (int x = minX; x <= maxX; ++x) for (int z = minZ; z <= maxZ; ++z)
                for (Blood blood : snapshot.cells.getOrDefault(ChunkPos.m_45589_(x, z), List.of())) {
                    double distance = position.m_82557_(blood.position());
                    // Squared distance (144 at the edge) filters out the corners of the chunk
                    // square and ranks candidates.
                    if (distance <= SIGHT_RANGE * SIGHT_RANGE) nearby.offer(blood, distance);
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
            // Mod absent: access stays null and initialized blocks any retry.
            if (!ModList.get().isLoaded("iron_and_blood")) return false;
            try {
                access = new Access();
                LogUtils.getLogger().info("Iron & Blood visible blood awareness integration enabled");
            } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
                disable(failure);
            }
        }
        return access != null;
    }

    private static Snapshot readSnapshot(ServerLevel level, long tick) throws ReflectiveOperationException {
        Map<Long, List<Blood>> cells = new HashMap<>();
        // get is static, so it is invoked with a null receiver and the level.
        Object data = access.get.invoke(null, level);
        for (Object pool : (Collection<?>) access.pools.invoke(data)) {
            float dilution = ((Number) access.dilution.invoke(pool)).floatValue();
            int burnTicks = ((Number) access.burnTicks.invoke(pool)).intValue();
            // Smoothstep wash-out from dilution, further faded by burning; nearly invisible pools are skipped.
            float wash = dilution * dilution * (3.0F - 2.0F * dilution);
            // Worked value: dilution 0.5 gives wash 0.5, and 50 burn ticks halve the rest, 0.5 *
            // 0.5 = 0.25, so the pool is kept. Dilution 1, or 100 or more burn ticks, gives 0 and
            // drops the pool. A NaN dilution is caught by the isFinite check, since comparisons
            // with NaN are false.
            if (!Float.isFinite(dilution) || (1.0F - wash) * Math.max(0.0F, 1.0F - burnTicks / 100.0F) < 0.05F) continue;

            double x = ((Number) access.x.invoke(pool)).doubleValue();
            double y = ((Number) access.y.invoke(pool)).doubleValue();
            double z = ((Number) access.z.invoke(pool)).doubleValue();
            Direction face = (Direction) access.face.invoke(pool);
            Object support = access.support.invoke(pool);
            // When a support is present, the coordinate on the face's axis is replaced by the
            // support's plane value, and the other two come from the pool.
            if (support != null) {
                double plane = ((Number) access.plane.invoke(support)).doubleValue();
                switch (face.m_122434_()) {
                    case X -> x = plane;
                    case Y -> y = plane;
                    case Z -> z = plane;
                }
            }
            // Moves the point 0.03 along the face direction; for example, an upward face on plane
            // 64 gives y = 64.03, on the open side of that plane.
            Vec3 position = new Vec3(x + face.m_122429_() * 0.03D, y + face.m_122430_() * 0.03D, z + face.m_122431_() * 0.03D);
            if (!Double.isFinite(position.f_82479_) || !Double.isFinite(position.f_82480_) || !Double.isFinite(position.f_82481_)
                    || !level.m_46805_(BlockPos.m_274446_(position))) continue;
            // Two pools reporting the same id map to the same evidence UUID, so the tracker sees
            // them as one evidence id.
            long id = ((Number) access.id.invoke(pool)).longValue();
            BlockPos block = BlockPos.m_274446_(position);
            // Fixed high bits (ASCII "BLOOD") turn the numeric pool id into an evidence UUID.
            cells.computeIfAbsent(ChunkPos.m_45589_(block.m_123341_() >> 4, block.m_123343_() >> 4), ignored -> new ArrayList<>())
                    .add(new Blood(new UUID(0x424C4F4F44000000L, id), position));
        }
        return new Snapshot(tick, cells);
    }

    /**
     * Leaves initialized set, so available() stays false for the rest of the run.
     */
    private static void disable(Throwable failure) {
        access = null;
        CACHE.clear();
        LogUtils.getLogger().warn("Iron & Blood awareness disabled: unsupported server blood record layout", failure);
    }

    /**
     * One level's pools at a given tick, bucketed by packed chunk key.
     */
    private record Snapshot(long tick, Map<Long, List<Blood>> cells) {
    }

    private static final class Access {
        final Method get;
        final Method pools;
        final Method id;
        final Method x;
        final Method y;
        final Method z;
        final Method dilution;
        final Method burnTicks;
        final Method face;
        final Method support;
        final Method plane;
        final ForgeConfigSpec.BooleanValue enabled;

        /**
         * Every member is looked up with getMethod, so each must be public, and plane is resolved
         * on support's return type. The config value is a static field read with a null receiver
         * and cast to BooleanValue, so a field of any other type fails construction.
         */
        Access() throws ReflectiveOperationException {
            Class<?> data = Class.forName("com.ironblood.blood.ServerBloodPoolData");
            get = data.getMethod("get", ServerLevel.class);
            pools = data.getMethod("pools");
            Class<?> pool = Class.forName("com.ironblood.blood.ServerBloodPoolData$Pool");
            id = pool.getMethod("id");
            x = pool.getMethod("x");
            y = pool.getMethod("y");
            z = pool.getMethod("z");
            dilution = pool.getMethod("dilution");
            burnTicks = pool.getMethod("burnTicks");
            face = pool.getMethod("surfaceFace");
            support = pool.getMethod("support");
            plane = support.getReturnType().getMethod("plane");
            enabled = (ForgeConfigSpec.BooleanValue) Class.forName("com.ironblood.config.IronBloodConfig")
                    .getField("ENABLE_GROUND_BLOOD_POOLS").get(null);
        }
    }
}
