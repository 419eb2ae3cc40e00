/*
 * Keeps active footprints per client level within configured limits, using two queues that evict
 * their oldest entry first, plus a spatial index that refuses overlapping prints. Any call made
 * with a different level first clears everything. FootprintParticle calls canPlace from its
 * provider, admit from its constructor and release on removal, so the index only lists prints that
 * are still live.
 */
package com.yourname.stealthanddetection.client.particle;

import com.yourname.stealthanddetection.config.FootprintConfig;

import java.util.ArrayDeque;

import net.minecraft.client.multiplayer.ClientLevel;

/** Caps active footprints in separate primary and brief queues and tracks the spots they occupy. */
public final class FootprintParticleBudget {
    /**
     * Kept in admission order, so removeFirst always evicts the oldest print in that queue.
     */
    private static final ArrayDeque<FootprintParticle> PRINTS = new ArrayDeque<>();
    private static final ArrayDeque<FootprintParticle> BRIEF_PRINTS = new ArrayDeque<>();
    /**
     * Level that the queues and index belong to; null after clear.
     */
    private static ClientLevel owner;
    private static final FootprintSpatialIndex<FootprintParticle> OCCUPIED =
            new FootprintSpatialIndex<>();

    private FootprintParticleBudget() {}

    static void admit(ClientLevel level, FootprintParticle particle, FootprintBounds bounds) {
        if (level != owner) {
            clear();
            owner = level;
        }
        maintain();
        ArrayDeque<FootprintParticle> queue =
                particle.isBrief() ? BRIEF_PRINTS : PRINTS;
        // Example: MAX_ACTIVE 200 and BRIEF_MAX_ACTIVE 80 give a brief limit of min(80, 50) = 50
        // and a primary limit of 150.
        int limit = particle.isBrief() ? briefLimit() : primaryLimit();
        if (limit == 0) {
            particle.m_107274_();
            return;
        }
        /* A print overlapping an existing one is dropped. */
        if (!OCCUPIED.add(particle, bounds)) {
            particle.m_107274_();
            return;
        }
        // Trims to one below the limit so the queue holds at most the limit after the add; this
        // happens only after the spot is claimed.
        trim(queue, limit - 1);
        queue.addLast(particle);
    }

    public static boolean canPlace(ClientLevel level, double x, double y, double z,
                                   double dx, double scale, double dz) {
        if (level != owner) {
            clear();
            owner = level;
        }
        // Only tests the spot; nothing is reserved until admit adds it.
        return OCCUPIED.canPlace(FootprintParticle.placement(x, y, z, dx, scale, dz));
    }

    static void release(FootprintParticle particle) {
        OCCUPIED.remove(particle);
    }

    public static int occupiedCount() { return OCCUPIED.size(); }
    public static int overlapComparisons() { return OCCUPIED.lastComparisons(); }

    public static int briefLimit() {
        return Math.min(FootprintConfig.BRIEF_MAX_ACTIVE.get(),
                FootprintConfig.MAX_ACTIVE.get() / 4);
    }

    public static int primaryLimit() {
        return FootprintConfig.MAX_ACTIVE.get() - briefLimit();
    }

    public static void maintain() {
        trim(PRINTS, primaryLimit());
        trim(BRIEF_PRINTS, briefLimit());
    }

    private static void trim(ArrayDeque<FootprintParticle> queue, int limit) {
        // Discard particles already removed externally instead of letting stale entries consume capacity.
        while (!queue.isEmpty() && !queue.peekFirst().m_107276_()) queue.removeFirst();
        while (queue.size() > limit) queue.removeFirst().m_107274_();
    }

    public static void clear() {
        // Each m_107274_ calls release on the index, which is then cleared as a whole anyway.
        for (FootprintParticle particle : PRINTS) particle.m_107274_();
        for (FootprintParticle particle : BRIEF_PRINTS) particle.m_107274_();
        PRINTS.clear();
        BRIEF_PRINTS.clear();
        OCCUPIED.clear();
        owner = null;
    }
}
