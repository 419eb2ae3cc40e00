/*
 * Keeps an in-memory index of footprint marks, each with a position, heading, width, birth tick
 * and an optional link to its owner's earlier mark. Every stored mark sits in four structures at
 * once: the id map in insertion order, a bucket for its 8-block x/z cell, its owner's id queue,
 * and the forward-link table. The remove method keeps these four in step. add first prunes old
 * marks, then stores and links the new mark and trims to the per-owner and global caps. nearby
 * scans only the cells that overlap the query square.
 */
package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.util.NearestCandidates;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class FootprintTrailIndex {
    /**
     * previous holds the id of the earlier mark in the same trail, or 0 when this mark starts a
     * trail; ids start at 1, so 0 never names a stored mark.
     */
    public record Mark(
            long id,
            UUID owner,
            String team,
            double x,
            double y,
            double z,
            float directionX,
            float width,
            float directionZ,
            long born,
            long previous,
            boolean playerTrail
    ) {
        public Mark(long id, UUID owner, String team, double x, double y, double z, float directionX, float width,
                float directionZ, long born, long previous) {
            this(id, owner, team, x, y, z, directionX, width, directionZ, born, previous, true);
        }

        /**
         * Distance includes height and stays squared, so callers compare against a squared radius
         * without taking a root.
         */
        public double distanceSquared(double px, double py, double pz) {
            double dx = x - px;
            double dy = y - py;
            double dz = z - pz;
            return dx * dx + dy * dy + dz * dz;
        }
    }

    private record Cell(int x, int z) {
    }

    private static final int CELL_SIZE = 8;
    private static final int MAX_OWNER_MARKS = 32;

    /**
     * Ids only grow and each is put once, so the first entry is always the oldest mark; prune and
     * the global cap depend on that order.
     */
    private final LinkedHashMap<Long, Mark> marks = new LinkedHashMap<>();
    private final Map<Cell, LinkedHashMap<Long, Mark>> cells = new HashMap<>();
    private final Map<UUID, ArrayDeque<Long>> owners = new HashMap<>();
    /**
     * Maps a mark's id to the id of the mark that chained onto it; if two marks name the same
     * previous, only the later one is kept.
     */
    private final Map<Long, Long> next = new HashMap<>();
    private long sequence;
    /**
     * Tick of the last prune; a smaller now later means the clock went backwards, and the whole
     * index is dropped.
     */
    private long lastTick;

    public Mark add(UUID owner, String team, double x, double y, double z, float dx, float width, float dz, long now,
             long previous, int maxMarks, int lifeTicks) {
        return add(owner, team, x, y, z, dx, width, dz, now, previous, maxMarks, lifeTicks, true);
    }

    public Mark add(UUID owner, String team, double x, double y, double z, float dx, float width, float dz, long now,
             long previous, int maxMarks, int lifeTicks, boolean playerTrail) {
        // Null owners and NaN or infinite coordinates produce no mark and a null result, since
        // such a point has no cell.
        if (owner == null || !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
            return null;
        }
        // Pruning runs before the previous lookup, so a link to a mark that has just expired is
        // dropped rather than kept.
        prune(now, lifeTicks, maxMarks);

        // Only chain onto the previous mark if it belongs to the same owner and is recent and close.
        Mark before = marks.get(previous);
        // Example: a previous mark 50 ticks old and 2 blocks away (4.0 squared) is kept; one 81
        // ticks old, or 3.1 blocks away (9.61 > 9.0), starts a new trail.
        if (before == null || !before.owner.equals(owner) || now - before.born > 80L
                || before.distanceSquared(x, y, z) > 9.0) {
            previous = 0L;
        }

        Mark mark = new Mark(++sequence, owner, team, x, y, z, dx, width, dz, now, previous, playerTrail);
        marks.put(mark.id, mark);
        cells.computeIfAbsent(cell(x, z), ignored -> new LinkedHashMap<>()).put(mark.id, mark);
        ArrayDeque<Long> history = owners.computeIfAbsent(owner, ignored -> new ArrayDeque<>());
        history.addLast(mark.id);
        if (previous != 0L) {
            next.put(previous, mark.id);
        }
        // Trims this owner to 32 marks, oldest first; remove also takes the id out of history,
        // which is what lets the loop end.
        while (history.size() > MAX_OWNER_MARKS) {
            remove(history.peekFirst());
        }
        // Then evicts the globally oldest marks until maxMarks fits; with maxMarks below 1 even
        // the new mark is evicted, though it is still returned.
        while (marks.size() > maxMarks) {
            remove(marks.keySet().iterator().next());
        }
        return mark;
    }

    /**
     * Visits every cell overlapping the square of half-side radius around x and z, keeps marks
     * within the true 3D radius that pass the predicate, and returns what the size-8
     * NearestCandidates ranks by squared distance. Example: radius 10 at x 0 covers cell columns
     * -2 through 1.
     */
    public List<Mark> nearby(double x, double y, double z, double radius, Predicate<Mark> eligible) {
        NearestCandidates<Mark> nearest = new NearestCandidates<>(8);
        for (int cx = floorCell(x - radius); cx <= floorCell(x + radius); cx++) {
            for (int cz = floorCell(z - radius); cz <= floorCell(z + radius); cz++) {
                LinkedHashMap<Long, Mark> bucket = cells.get(new Cell(cx, cz));
                if (bucket == null) {
                    continue;
                }
                for (Mark mark : bucket.values()) {
                    double distance = mark.distanceSquared(x, y, z);
                    // The distance test runs first, so the predicate only sees marks within range.
                    if (distance <= radius * radius && eligible.test(mark)) {
                        nearest.offer(mark, distance);
                    }
                }
            }
        }
        return nearest.sorted();
    }

    public Mark get(long id) {
        return marks.get(id);
    }

    /**
     * Returns null when no later mark chained onto this one or when that mark has since been
     * evicted.
     */
    public Mark next(Mark mark) {
        Long id = next.get(mark.id);
        return id == null ? null : marks.get(id);
    }

    public int size() {
        return marks.size();
    }

    public boolean hasOwner(UUID owner) {
        return owners.containsKey(owner);
    }

    /**
     * Evicts from the oldest end while the oldest mark is at least lifeTicks old or the index
     * exceeds maxMarks. Example: with lifeTicks 100 at tick 500, a mark born at 400 goes, but one
     * born at 401 stops the loop because every later mark is younger.
     */
    public void prune(long now, int lifeTicks, int maxMarks) {
        if (now < lastTick) {
            clear();
        }
        lastTick = now;
        while (!marks.isEmpty()) {
            Mark oldest = marks.values().iterator().next();
            if (now - oldest.born < lifeTicks && marks.size() <= maxMarks) {
                return;
            }
            remove(oldest.id);
        }
    }

    private void remove(long id) {
        Mark mark = marks.remove(id);
        if (mark == null) {
            return;
        }
        // The cell is recomputed from the stored coordinates, which gives the same key used at
        // insertion, so the bucket is present.
        LinkedHashMap<Long, Mark> bucket = cells.get(cell(mark.x, mark.z));
        bucket.remove(id);
        if (bucket.isEmpty()) {
            cells.remove(cell(mark.x, mark.z));
        }
        ArrayDeque<Long> history = owners.get(mark.owner);
        history.remove(id);
        if (history.isEmpty()) {
            owners.remove(mark.owner);
        }
        // Drops this mark's own forward link, then the predecessor's link only if it still points
        // here, so a newer successor recorded for that predecessor survives.
        next.remove(id);
        if (next.getOrDefault(mark.previous, 0L) == id) {
            next.remove(mark.previous);
        }
    }

    /**
     * sequence is not reset, so ids issued after a clear never reuse old ones.
     */
    public void clear() {
        marks.clear();
        cells.clear();
        owners.clear();
        next.clear();
    }

    /**
     * Math.floor makes negative coordinates round down, so -1 gives cell -1 rather than the 0 a
     * plain cast would give.
     */
    private static int floorCell(double value) {
        return (int) Math.floor(value / CELL_SIZE);
    }

    private static Cell cell(double x, double z) {
        return new Cell(floorCell(x), floorCell(z));
    }
}
