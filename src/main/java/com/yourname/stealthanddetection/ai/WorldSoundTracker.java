/*
 * Queues sound events per server level and spreads the work of delivering them to nearby hostile
 * mobs across ticks, under fixed per-tick budgets. emit() validates a sound and merges it into a
 * queued one with the same family and block position, or for the gun family into a nearby gun
 * sound. It also drops repeats of a sound finished this tick and evicts a lower-priority entry
 * when the queue is full. flush() finds listeners for a limited number of sounds, scores each one
 * by distance and transmission, and passes audible ones to StealthAwarenessTracker.
 * tryNavigation() is a separate per-level path-search allowance used by the goal classes.
 */
package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.config.SoundConfig;
import com.yourname.stealthanddetection.network.MobAwarenessDisplay;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class WorldSoundTracker
{
    // Per-level state, weakly held so unloaded levels can be collected.
    private static final Map<ServerLevel, World> WORLDS = new WeakHashMap<>();

    /**
     * Cap on queued sounds. At this size emit() must evict a strictly lower-priority entry, or
     * else drop the new sound.
     */
    private static final int MAX_PENDING = 128;

    /**
     * Per-tick limit on listeners that reach the transmission step, counted across all sounds and
     * across repeated flushes in the same tick.
     */
    private static final int MAX_PROBES = 64;

    /**
     * Listeners examined for one sound per pass before it goes to the back of the queue, so the
     * probe budget is shared between sounds.
     */
    private static final int LISTENERS_PER_BATCH = 16;

    /**
     * Per-tick limit on listener searches. Sounds still waiting for discovery are requeued once
     * this limit is reached.
     */
    private static final int MAX_DISCOVERIES = 4;

    private WorldSoundTracker()
    {
    }

    public static void emit(
            final ServerLevel level,
            final Entity actor,
            final Vec3 position,
            final SoundNoiseProfile profile)
    {
        // Sounds are ignored when the feature is off or when input is null, non-finite or
        // non-positive, so the distance falloff in flush() never divides by zero.
        if (!SoundConfig.ENABLED.get() || profile == null || position == null) return;
        if (!Double.isFinite(profile.radius()) || profile.radius() <= 0.0
                || !Float.isFinite(profile.intensity()) || profile.intensity() <= 0.0F
                || !Double.isFinite(position.f_82479_) || !Double.isFinite(position.f_82480_)
                || !Double.isFinite(position.f_82481_))
        {
            return;
        }

        // Reject positions in unloaded chunks.
        if (!level.m_46805_(BlockPos.m_274446_(position))) return;

        // Level state is created lazily on the first sound for that level.
        final World world = WORLDS.computeIfAbsent(level, ignored -> new World());
        final long now = level.m_46467_();

        // Game time went backwards: drop all queued state.
        if (now < world.tick)
        {
            world.queue.clear();
            world.pending.clear();
            world.recent.clear();
        }
        world.tick = now;

        // Example: step sounds at (10.2, 64, 3.7) and (10.9, 64, 3.1) share block (10, 64, 3), so
        // they produce equal keys and merge.
        final Key key = new Key(profile.family(), BlockPos.m_274446_(position));
        Pending pending = world.pending.get(key);
        // A gun sound also merges with the first queued gun sound within 2 blocks (squared 4.0),
        // unless both have actors and those actors differ. Such a match overrides the exact-key
        // lookup.
        if (profile.family().equals("gun"))
        {
            for (final Pending candidate : world.queue)
            {
            if (candidate.profile.family().equals("gun")
                    && candidate.position.m_82557_(position) <= 4.0
                    && (actor == null || candidate.actor == null || actor == candidate.actor))
            {
                pending = candidate;
                break;
            }
            }
        }

        if (pending != null)
        {
            // Merge near-identical impacts so AI navigation/probe demand stays proportional to audible events.
            if (actor != null) pending.actor = actor;
            // Only an equal or higher-priority sound widens the merged profile: radius and
            // intensity take their maxima, investigate is OR-ed, and the family becomes the
            // newcomer's. A lower-priority merge still refreshes the actor and lastHeard.
            if (profile.priority() >= pending.profile.priority())
            {
                final double previousRadius = pending.profile.radius();
                pending.profile = new SoundNoiseProfile(
                        profile.family(),
                        Math.max(pending.profile.radius(), profile.radius()),
                        Math.max(pending.profile.intensity(), profile.intensity()),
                        pending.profile.investigate() || profile.investigate());

                // A wider radius restarts listener discovery.
                if (pending.profile.radius() > previousRadius)
                {
                    // Mobs already probed from the old list may be probed again from the fresh
                    // one.
                    pending.listeners = null;
                    pending.cursor = 0;
                }
            }
            // lastHeard keeps a merged sound alive, because flush() drops entries that have not
            // been refreshed for more than 60 ticks.
            pending.lastHeard = now;
            return;
        }

        // A key whose delivery finished in this same tick is not queued again, so a source
        // emitting every tick does not re-probe within that tick.
        if (world.recent.getOrDefault(key, Long.MIN_VALUE) == now)
        {
            return;
        }

        // Example: with 128 queued at priorities 1 and 3, a new priority-2 sound evicts a
        // priority-1 entry. A new priority-1 sound finds nothing lower and is dropped.
        if (world.queue.size() >= MAX_PENDING)
        {
            Pending weakest = null;
            for (final Pending candidate : world.queue)
            {
            if (candidate.profile.priority() < profile.priority()
                    && (weakest == null || candidate.profile.priority() < weakest.profile.priority()))
            {
                weakest = candidate;
            }
            }
            if (weakest == null) return;
            world.queue.remove(weakest);
            world.pending.remove(weakest.key);
        }

        pending = new Pending(key, actor, position, profile, now);
        world.pending.put(key, pending);
        world.queue.addLast(pending);
    }

    public static void flush(final ServerLevel level)
    {
        final World world = WORLDS.get(level);
        if (world == null) return;
        final long now = level.m_46467_();
        // Budgets reset only on the first flush of a new tick, so repeated flushes within one tick
        // share one set of counts.
        if (world.budgetTick != now)
        {
            world.budgetTick = now;
            world.probes = 0;
            world.discoveries = 0;
        }
        // Finished markers only need to outlive the tick they were set in. Markers older than 2
        // ticks, or later than now after time went backwards, are pruned.
        world.recent.entrySet().removeIf(entry -> now < entry.getValue() || now - entry.getValue() > 2L);

        // At most as many sounds are polled as were queued on entry, and requeued sounds go to the
        // back, so each is handled at most once per call. The loop also stops once the probe
        // budget is spent.
        for (int batches = world.queue.size(); batches-- > 0
                && world.probes < MAX_PROBES
                && !world.queue.isEmpty();)
        {
            final Pending sound = world.queue.removeFirst();
            // Sounds not refreshed for over 60 ticks, or stamped later than now, are discarded
            // without probing.
            if (now - sound.lastHeard > 60L || now < sound.lastHeard)
            {
            world.pending.remove(sound.key);
            continue;
            }

            if (sound.listeners == null)
            {
            // Over the discovery budget, the sound waits at the back with lastHeard unchanged, so
            // it can still age out.
            if (world.discoveries >= MAX_DISCOVERIES)
            {
                world.queue.addLast(sound);
                continue;
            }
            world.discoveries++;
            // The search box is capped at 64 blocks even though the later distance check uses the
            // full radius. The filter skips the emitting actor and any mob whose m_5448_() is
            // non-null.
            final double radius = Math.min(64.0, sound.profile.radius());
            sound.listeners = level.m_6443_(Mob.class,
                    new AABB(sound.position, sound.position).m_82400_(radius),
                    listener -> listener.m_6084_()
                            && !listener.m_213877_()
                            && StealthMobRules.isHostile(listener)
                            && listener != sound.actor
                            && listener.m_5448_() == null
                            && listener.m_20238_(sound.position) <= radius * radius);
            }

            // cursor persists on the Pending, so the next pass resumes where this one stopped.
            for (int batch = 0; sound.cursor < sound.listeners.size()
                    && batch++ < LISTENERS_PER_BATCH
                    && world.probes < MAX_PROBES;)
            {
            final Mob mob = sound.listeners.get(sound.cursor++);
            // The list may be several ticks old, so each mob is rechecked. Mobs that changed
            // level, gained an m_5448_() value, or for which m_7307_ holds with the acting player
            // are skipped.
            if (!mob.m_6084_() || mob.m_213877_() || mob.m_9236_() != level
                    || mob.m_5448_() != null
                    || sound.actor instanceof Player player && mob.m_7307_(player))
            {
                continue;
            }

            final double distance = mob.m_20182_().m_82554_(sound.position);
            // Mobs beyond the radius are skipped, as are mobs within half a block of a step sound
            // that has no actor.
            if (distance > sound.profile.radius() || (sound.actor == null
                    && sound.profile.family().equals("step")
                    && distance < 0.5))
            {
                continue;
            }

            // Strength falls linearly from full intensity at the source to 20% at the edge.
            // Example: intensity 1.0, radius 16 and distance 8 give 1.0 × (0.2 + 0.8 × 0.5) = 0.6.
            float strength = sound.profile.intensity() * (0.2F + 0.8F * (1.0F - (float) (distance / sound.profile.radius())));
            // Sounds already too faint are rejected without spending a probe. Only listeners that
            // reach the transmission call count toward MAX_PROBES.
            if (strength < 0.025F) continue;
            world.probes++;
            strength *= SoundPropagation.transmission(level, sound.position, mob.m_146892_(), mob);
            if (strength < 0.025F) continue;
            if (!StealthAwarenessTracker.hearSound(
                    mob, sound.position, strength, sound.profile.investigate())) continue;
            MobAwarenessDisplay.synchronize(mob);
            }

            // Partly processed sounds go to the back of the queue. Finished ones leave the index
            // and are marked in recent for this tick.
            if (sound.cursor < sound.listeners.size())
            {
            world.queue.addLast(sound);
            }
            else
            {
            world.pending.remove(sound.key);
            world.recent.put(sound.key, now);
            }
        }
    }

    public static int probes(final ServerLevel level)
    {
        final World world = WORLDS.get(level);
        return world == null ? 0 : world.probes;
    }

    public static int pending(final ServerLevel level)
    {
        final World world = WORLDS.get(level);
        return world == null ? 0 : world.queue.size();
    }

    /**
     * Grants up to four path searches per level per tick, and the count resets on the first call
     * of a new tick. Each true result uses one slot, and callers are expected to skip their search
     * on false.
     */
    public static boolean tryNavigation(final ServerLevel level)
    {
        final World world = WORLDS.computeIfAbsent(level, ignored -> new World());
        final long now = level.m_46467_();
        if (world.navigationTick != now)
        {
            world.navigationTick = now;
            world.paths = 0;
        }
        if (world.paths >= 4)
        {
            return false;
        }
        world.paths++;
        return true;
    }

    public static int paths(final ServerLevel level)
    {
        final World world = WORLDS.get(level);
        return world == null ? 0 : world.paths;
    }

    public static void clear(final ServerLevel level)
    {
        WORLDS.remove(level);
    }

    public static void clearAll()
    {
        WORLDS.clear();
    }

    private record Key(String family, BlockPos position)
    {
    }

    /**
     * Merges change actor, profile and lastHeard, while listeners and cursor track progress across
     * flushes. A null listeners list means discovery is still owed.
     */
    private static final class Pending
    {
        final Key key;

        Entity actor;

        final Vec3 position;

        SoundNoiseProfile profile;

        long lastHeard;

        List<Mob> listeners;

        int cursor;

        Pending(
                final Key key,
                final Entity actor,
                final Vec3 position,
                final SoundNoiseProfile profile,
                final long now)
        {
            this.key = key;
            this.actor = actor;
            this.position = position;
            this.profile = profile;
            this.lastHeard = now;
        }
    }

    private static final class World
    {
        long tick;

        /**
         * Starting at Long.MIN_VALUE makes the first flush see a new tick and reset its counters,
         * and navigationTick below does the same for tryNavigation().
         */
        long budgetTick = Long.MIN_VALUE;

        long navigationTick = Long.MIN_VALUE;

        int probes;

        int discoveries;

        int paths;

        /**
         * pending and queue hold the same objects. Each time flush() polls an entry, it either
         * requeues it or removes its key here.
         */
        final Map<Key, Pending> pending = new HashMap<>();

        final Map<Key, Long> recent = new HashMap<>();

        final ArrayDeque<Pending> queue = new ArrayDeque<>();
    }
}
