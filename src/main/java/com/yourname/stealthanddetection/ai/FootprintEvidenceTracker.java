/*
 * Keeps per-level footprint marks left by walking humans and lets idle mobs notice them. step
 * samples moving actors, records prints into a FootprintTrailIndex and queues each new mark for
 * sending. observe queues mobs for inspection. flush drains that queue into inspect, drops stale
 * author handles and sends the tick's new marks to players within 32 blocks. record refuses new
 * marks once eight are waiting, so sending stalls until flush clears the queue. Every access goes
 * through world(), which resets the per-tick budgets when game time changes and wipes the level's
 * state if time runs backwards.
 */
package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.config.FootprintAwarenessConfig;
import com.yourname.stealthanddetection.network.MobAwarenessDisplay;
import com.yourname.stealthanddetection.network.S2CFootprintEvidence;
import com.yourname.stealthanddetection.network.StealthChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side footprints left by walking humans. Marks are kept per level and noticed
 * by nearby mobs through a forward field of view and line of sight.
 */
public final class FootprintEvidenceTracker {
    /**
     * One World per level, weakly keyed so a discarded level can be collected.
     */
    private static final Map<ServerLevel, World> WORLDS = new WeakHashMap<>();
    /**
     * Per observer, maps each mark owner to the highest mark id already noticed. inspect skips
     * marks at or below that id.
     */
    private static final Map<Mob, LinkedHashMap<UUID, Long>> SEEN = new WeakHashMap<>();

    private FootprintEvidenceTracker() {}

    /** Deposits short-lived prints after horizontal movement; the index owns their memory. */
    public static void step(LivingEntity actor) {
        if (!(actor.m_9236_() instanceof ServerLevel level)
                || !FootprintAwarenessConfig.ENABLED.get()
                || !HumanFootprintRules.isHuman(actor)
                || !actor.m_6084_()
                || actor.m_213877_()) {
            return;
        }
        // Spectators and creative players leave no prints.
        if (actor instanceof Player player && (player.m_5833_() || player.m_7500_())) {
            return;
        }
        // Non-player walkers are sampled every fifth tick, staggered by entity id, and only
        // when a player is within 40 blocks.
        if (!(actor instanceof Player) && (actor.f_19797_ + actor.m_19879_()) % 5 != 0) {
            return;
        }
        if (!(actor instanceof Player) && level.m_45930_(actor, 40.0) == null) {
            return;
        }

        // A first-seen actor only gets a Source, because movement needs two samples to measure;
        // that call never places a print.
        World world = world(level);
        Source source = world.sources.get(actor);
        if (source == null) {
            // Sources are capped at 256 per level. A WeakHashMap has no defined order, so the
            // evicted source is arbitrary.
            if (world.sources.size() >= 256) {
                world.sources.remove(world.sources.keySet().iterator().next());
            }
            world.sources.put(actor, new Source(actor));
            return;
        }

        // Squared distance since the last check; a jump of more than four blocks breaks the trail.
        final var movedSinceCheck = actor.m_20182_().m_82557_(source.observed);
        // Updated on every call that reaches here, whether or not a print is placed, so the jump
        // check always compares consecutive samples.
        source.observed = actor.m_20182_();

        long tick = level.m_46467_();
        if (actor instanceof Mob mob && (actor.f_20916_ > 0 || mob.f_20911_ && mob.m_5912_())) {
            // Hurt or attacking mobs are not taking ordinary strides.
            source.last = actor.m_20182_();
            // previous = 0 starts a new trail, so the next print will not link back to an older
            // one.
            source.previous = 0L;
            // After being hurt or attacking, a mob waits ten ticks before its next print.
            source.next = tick + 10L;
            return;
        }
        if (!actor.m_20096_() || actor.m_6047_() || actor.m_20161_() || actor.m_20072_()
                || actor.m_6069_() || actor.m_20159_() || movedSinceCheck > 16) {
            source.last = actor.m_20182_();
            source.previous = 0L;
            return;
        }
        // 0.49 is 0.7 squared. A print needs at least 0.7 blocks of horizontal travel since the
        // last print and eight ticks since the last placement.
        if (tick < source.next || actor.m_20182_().m_82546_(source.last).m_165925_() < 0.49) {
            return;
        }
        if (world.placements >= 8) {
            // Per-tick placement budget for the whole level.
            source.last = actor.m_20182_();
            source.previous = 0L;
            source.next = tick + 8L;
            return;
        }
        // The budget is spent before the surface search, so a print that later fails to place
        // still counts against it.
        world.placements++;
        source.next = tick + 8L;
        source.last = actor.m_20182_();

        // Place the print beside and slightly ahead of the body, then search a short column
        // below it for a collision surface.
        float yaw = actor.f_20883_ * ((float) Math.PI / 180.0F);
        float forwardX = -Mth.m_14031_(yaw);
        float forwardZ = Mth.m_14089_(yaw);
        // Prints alternate sides, and the side only flips when a mark is actually recorded.
        double side = source.left ? -0.22 : 0.22;
        // Example: an m_20205_() of 0.6 puts the print 0.21 blocks ahead.
        double forward = 0.15 + actor.m_20205_() * 0.10;
        double x = actor.m_20185_() + Mth.m_14089_(yaw) * side + forwardX * forward;
        double z = actor.m_20189_() + Mth.m_14031_(yaw) * side + forwardZ * forward;
        // The probe starts 0.1 below the actor's height and descends at most three blocks.
        BlockPos.MutableBlockPos probe = BlockPos.m_274561_(x, actor.m_20186_() - 0.1, z).m_122032_();
        for (int offset = 0; offset < 3; offset++) {
            // Never load an unloaded chunk.
            if (!level.m_46805_(probe)) {
                return;
            }
            BlockState state = level.m_8055_(probe);
            // No prints in fluids.
            if (!state.m_60819_().m_76178_()) {
                return;
            }
            VoxelShape shape = state.m_60812_(level, probe);
            // A block without a collision shape is skipped, and the probe moves down one.
            if (shape.m_83281_()) {
                probe.m_122173_(Direction.DOWN);
                continue;
            }
            // Example: a full block at y 63 puts the mark at 64.015, and a shape topping out at
            // half height puts it at 63.515.
            double y = probe.m_123342_() + shape.m_83297_(Direction.Axis.Y) + 0.015;
            // Skip if a live mark already lies within 0.3 of the spot and within 0.04 vertically,
            // so that standing still or retracing does not stack prints.
            if (!world.index.nearby(x, y, z, 0.3,
                    mark -> visibleAge(level, mark) && Math.abs(mark.y() - y) < 0.04).isEmpty()) {
                return;
            }
            // Passing source.previous links the new mark back to the trail's last mark.
            FootprintTrailIndex.Mark placed = record(level, actor, new Vec3(x, y, z), forwardX, actor.m_20205_(), forwardZ, source.previous);
            if (placed != null) {
                source.previous = placed.id();
                source.left = !source.left;
            }
            // Only the first surface found is tried. A rejected print ends the call without
            // resetting the trail.
            return;
        }
        // No surface within three blocks breaks the trail.
        source.previous = 0L;
    }

    /** Records a print for a living human author and queues it for nearby clients. */
    public static FootprintTrailIndex.Mark record(ServerLevel level, LivingEntity owner, Vec3 center, float forwardX, float width, float forwardZ, long previous) {
        // Non-finite direction, width or position is rejected, so these values never reach the
        // index or the outgoing packet.
        if (!FootprintAwarenessConfig.ENABLED.get() || owner == null || owner.m_9236_() != level
                || !owner.m_6084_() || !HumanFootprintRules.isHuman(owner)
                || !Float.isFinite(forwardX) || !Float.isFinite(width) || !Float.isFinite(forwardZ)
                || center == null || !Double.isFinite(center.f_82479_) || !Double.isFinite(center.f_82480_) || !Double.isFinite(center.f_82481_)
                || !level.m_46805_(BlockPos.m_274446_(center))) {
            return null;
        }
        World world = world(level);
        // At most eight new marks are sent per tick.
        if (world.outgoing.size() >= 8) {
            return null;
        }
        Team team = owner.m_5647_();
        // Width is clamped to 0.4–1.2. The owner's team value is stored with the mark, or null
        // without a team. The last argument flags player trails, which visibleAge keeps for the
        // full configured lifetime.
        FootprintTrailIndex.Mark mark = world.index.add(owner.m_20148_(), team == null ? null : team.m_5758_(),
                center.f_82479_, center.f_82480_, center.f_82481_, forwardX, Mth.m_14036_(width, 0.4F, 1.2F), forwardZ,
                level.m_46467_(), previous, FootprintAwarenessConfig.MAX_MARKS.get(),
                FootprintAwarenessConfig.LIFETIME.get(), owner instanceof Player);
        if (mark != null) {
            // A weak handle to the author lets unfamiliar() look it up later. flush drops the
            // handle once the index holds no marks from that owner.
            world.authors.put(owner.m_20148_(), new WeakReference<>(owner));
            world.outgoing.add(mark);
        }
        return mark;
    }

    /** Queues an idle observer for a footprint inspection on a later flush. */
    public static void observe(Mob observer) {
        // Each mob is considered on one tick in ten, staggered the same way as in step. Mobs with
        // a target or a positive f_20916_ are skipped.
        if ((observer.f_19797_ + observer.m_19879_()) % 10 != 0
                || !(observer.m_9236_() instanceof ServerLevel level)
                || !FootprintAwarenessConfig.ENABLED.get()
                || !HumanFootprintRules.canInspect(observer)
                || observer.m_5448_() != null
                || observer.f_20916_ > 0) {
            return;
        }
        World world = world(level);
        // Nothing to look for, or already queued.
        if (world.index.size() == 0 || world.queued.containsKey(observer)) {
            return;
        }
        // At most 256 observers wait per level. The oldest one is dropped and unmarked so that it
        // can queue again later.
        if (world.waiting.size() >= 256) {
            Mob evicted = world.waiting.removeFirst().get();
            if (evicted != null) {
                world.queued.remove(evicted);
            }
        }
        // queued gives quick duplicate checks and waiting keeps first-in-first-out order, so both
        // are updated together.
        world.queued.put(observer, Boolean.TRUE);
        world.waiting.addLast(new WeakReference<>(observer));
    }

    /** Notices at most one perceivable mark for one observer. */
    public static void inspect(Mob observer) {
        if (!(observer.m_9236_() instanceof ServerLevel level)
                || !FootprintAwarenessConfig.ENABLED.get()
                || !HumanFootprintRules.canInspect(observer)
                || !observer.m_6084_()
                || observer.m_5448_() != null
                || observer.f_20916_ > 0
                || !StealthAwarenessTracker.canNoticeFootprints(observer)) {
            return;
        }
        if (StealthAwarenessTracker.get(observer).map(StealthAwarenessTracker.AwarenessState::followingFootprints).orElse(false)) {
            // Already following a trail.
            return;
        }
        World world = world(level);
        // At most eight inspections per level per tick.
        if (world.inspections >= 8) {
            return;
        }
        // The inspection counts against the budget even if nothing is noticed.
        world.inspections++;
        LinkedHashMap<UUID, Long> seen = SEEN.computeIfAbsent(observer, ignored -> new LinkedHashMap<>());
        // The id test acts as a "newer than already seen" filter because remember stores the
        // maximum id per owner. Every candidate passed to canSee may spend one of the level's
        // rays.
        for (FootprintTrailIndex.Mark mark : world.index.nearby(observer.m_20185_(), observer.m_20186_(), observer.m_20189_(),
                FootprintAwarenessConfig.RANGE.get(), candidate -> candidate.id() > seen.getOrDefault(candidate.owner(), 0L)
                        && visibleAge(level, candidate) && unfamiliar(world, observer, candidate))) {
            if (!canSee(observer, mark)) {
                continue;
            }
            FootprintTrailIndex.Mark neighbor = world.index.next(mark);
            FootprintTrailIndex.Mark previous = world.index.get(mark.previous());
            // A mark is linked when it is fresh and within 8 blocks (64 squared). Its next or
            // previous mark in the trail must also be fresh and visible.
            boolean linked = fresh(level, mark)
                    && mark.distanceSquared(observer.m_20185_(), observer.m_20186_(), observer.m_20189_()) <= 64.0
                    && ((neighbor != null && fresh(level, neighbor) && canSee(observer, neighbor))
                        || (previous != null && fresh(level, previous) && canSee(observer, previous)));
            // Suspicion is 0.15 for a linked trail, 0.1 for a lone fresh mark and 0.05 for an
            // older one.
            float suspicion = linked ? 0.15F : fresh(level, mark) ? 0.1F : 0.05F;
            // Only the first mark the tracker accepts is remembered and synchronized. A rejection
            // moves on to the next candidate.
            if (StealthAwarenessTracker.noticeFootprint(observer, mark.id(), position(mark), suspicion, linked)) {
                remember(observer, mark);
                MobAwarenessDisplay.synchronize(observer);
                return;
            }
        }
    }

    /** Forward field-of-view and line-of-sight test, limited by a per-tick ray budget. */
    public static boolean canSee(Mob observer, FootprintTrailIndex.Mark mark) {
        if (!(observer.m_9236_() instanceof ServerLevel level) || !FootprintAwarenessConfig.ENABLED.get() || !visibleAge(level, mark)) {
            return false;
        }
        Vec3 point = position(mark);
        Vec3 eye = observer.m_146892_();
        double range = FootprintAwarenessConfig.RANGE.get();
        if (mark.distanceSquared(observer.m_20185_(), observer.m_20186_(), observer.m_20189_()) > range * range
                || !level.m_46805_(BlockPos.m_274446_(point))) {
            return false;
        }
        Vec3 to = point.m_82546_(eye);
        Vec3 look = observer.m_20252_(1.0F);
        double horizontal = Math.sqrt(to.m_165925_());
        // The dot product of the look vector's x/z with the offset, divided by the horizontal
        // distance, is at most the cosine of the horizontal angle. Below 0.34, about 70 degrees
        // off-axis, the mark is out of view. Marks within 0.5 blocks horizontally skip this test.
        if (horizontal > 0.5 && (look.f_82479_ * to.f_82479_ + look.f_82481_ * to.f_82481_) / horizontal < 0.34) {
            return false;
        }
        World world = world(level);
        // A level gets at most 16 sight rays per tick. Past that, every mark reads as unseen until
        // the tick changes.
        if (world.rays >= 16) {
            return false;
        }
        world.rays++;
        // Seen only if the ray from the eye to the mark hits no block collider; fluids do not
        // block it.
        return level.m_45547_(new ClipContext(eye, point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, observer))
                .m_6662_() == HitResult.Type.MISS;
    }

    public static FootprintTrailIndex.Mark get(ServerLevel level, long id) { return world(level).index.get(id); }
    public static FootprintTrailIndex.Mark next(ServerLevel level, FootprintTrailIndex.Mark mark) { return world(level).index.next(mark); }

    /**
     * Fresh means within lifetime and no older than the smaller of FRESH_TICKS and LIFETIME.
     */
    public static boolean fresh(ServerLevel level, FootprintTrailIndex.Mark mark) {
        long age = level.m_46467_() - mark.born();
        return visibleAge(level, mark)
                && age >= 0
                && age <= Math.min(FootprintAwarenessConfig.FRESH_TICKS.get(), FootprintAwarenessConfig.LIFETIME.get());
    }

    /** Whether a mark is still within its lifetime; non-player trails last at most 120 ticks. */
    private static boolean visibleAge(ServerLevel level, FootprintTrailIndex.Mark mark) {
        long age = level.m_46467_() - mark.born();
        // Example: with a LIFETIME of 600, a player mark is visible at ages 0–599 and any other
        // mark at ages 0–119.
        return age >= 0 && age < (mark.playerTrail() ? FootprintAwarenessConfig.LIFETIME.get()
                : Math.min(120, FootprintAwarenessConfig.LIFETIME.get()));
    }

    public static Vec3 position(FootprintTrailIndex.Mark mark) {
        return new Vec3(mark.x(), mark.y(), mark.z());
    }

    public static void remember(Mob observer, FootprintTrailIndex.Mark mark) {
        LinkedHashMap<UUID, Long> seen = SEEN.computeIfAbsent(observer, ignored -> new LinkedHashMap<>());
        // Keeps the highest id per owner, so an older mark noticed later cannot lower the
        // threshold.
        seen.merge(mark.owner(), mark.id(), Math::max);
        // Past 32 owners, the first-inserted owner is forgotten. merge on an existing key keeps
        // its place in the order.
        while (seen.size() > 32) {
            seen.remove(seen.keySet().iterator().next());
        }
    }

    private static boolean unfamiliar(World world, Mob observer, FootprintTrailIndex.Mark mark) {
        var reference = world.authors.get(mark.owner());
        LivingEntity author = reference == null ? null : reference.get();
        // The author is null once its handle is gone; HumanFootprintRules.unfamiliar decides that
        // case.
        return HumanFootprintRules.unfamiliar(observer, author, mark);
    }

    /** Runs queued inspections and sends this tick's new marks to players within 32 blocks. */
    public static void flush(ServerLevel level) {
        World world = world(level);
        int inspections = 0;
        // Drain at most sixteen queued observers per tick.
        while (world.inspections < 8 && inspections++ < 16 && !world.waiting.isEmpty()) {
            Mob observer = world.waiting.removeFirst().get();
            if (observer == null) {
                continue;
            }
            world.queued.remove(observer);
            // Removed observers and observers now in another level are dropped without inspection.
            if (!observer.m_213877_() && observer.m_9236_() == level) {
                inspect(observer);
            }
        }
        world.authors.keySet().removeIf(id -> !world.index.hasOwner(id));
        if (world.outgoing.isEmpty()) return;
        for (ServerPlayer player : level.m_6907_()) {
            // 1024 is 32 squared.
            List<FootprintTrailIndex.Mark> marks = world.outgoing.stream()
                    .filter(mark -> mark.distanceSquared(player.m_20185_(), player.m_20186_(), player.m_20189_()) <= 1024.0)
                    .toList();
            if (!marks.isEmpty()) {
                StealthChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CFootprintEvidence(marks));
            }
        }
        // Cleared even for marks that no player was close enough to receive, so each mark is sent
        // at most once.
        world.outgoing.clear();
    }

    public static int count(ServerLevel level) { return world(level).index.size(); }
    public static int rays(ServerLevel level) { return world(level).rays; }

    /**
     * Forgets the mob's seen history and the entity's trail source. Queue entries are left to
     * their weak references.
     */
    public static void departed(LivingEntity entity) {
        if (entity instanceof Mob mob) SEEN.remove(mob);
        if (entity.m_9236_() instanceof ServerLevel level) {
            World world = WORLDS.get(level);
            if (world != null) world.sources.remove(entity);
        }
    }

    public static void clear(ServerLevel level) {
        WORLDS.remove(level);
        SEEN.keySet().removeIf(mob -> mob.m_9236_() == level);
    }

    public static void clearAll() { WORLDS.clear(); SEEN.clear(); }

    private static World world(ServerLevel level) {
        // Creates the state lazily. The first call in a new tick resets the budgets and prunes
        // marks by lifetime and the MAX_MARKS limit. Long.MIN_VALUE as the starting tick makes the
        // very first call take this branch.
        World world = WORLDS.computeIfAbsent(level, ignored -> new World());
        long tick = level.m_46467_();
        if (tick != world.tick) {
            if (tick < world.tick) {
                // Game time went backwards: drop everything from the previous timeline.
                world.sources.clear();
                world.authors.clear();
                world.outgoing.clear();
                world.index.clear();
                world.waiting.clear();
                world.queued.clear();
                SEEN.keySet().removeIf(mob -> mob.m_9236_() == level);
            }
            world.tick = tick;
            world.inspections = 0;
            world.rays = 0;
            world.placements = 0;
            world.index.prune(tick, FootprintAwarenessConfig.LIFETIME.get(), FootprintAwarenessConfig.MAX_MARKS.get());
        }
        return world;
    }

    private static final class Source {
        Vec3 last;
        Vec3 observed;
        /**
         * Id of the last mark placed in the current trail, or 0 when there is none.
         */
        long previous;
        /**
         * Earliest tick at which the next print may be placed.
         */
        long next;
        boolean left = true;
        Source(LivingEntity entity) { last = observed = entity.m_20182_(); }
    }

    private static final class World {
        long tick = Long.MIN_VALUE;
        int placements, rays, inspections;
        final FootprintTrailIndex index = new FootprintTrailIndex();
        final Map<LivingEntity, Source> sources = new WeakHashMap<>();
        final Map<UUID, WeakReference<LivingEntity>> authors = new HashMap<>();
        final ArrayList<FootprintTrailIndex.Mark> outgoing = new ArrayList<>();
        final ArrayDeque<WeakReference<Mob>> waiting = new ArrayDeque<>();
        final Map<Mob, Boolean> queued = new WeakHashMap<>();
    }
}
