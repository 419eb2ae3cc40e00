/*
 * Tracks placed footprint bounds so that a new print is accepted only when it overlaps none of the
 * prints already stored. Each value is filed once, in the block cell that holds its centre, and
 * also in an identity map so it can be removed later without a search. canPlace scans every cell
 * in which an overlapping print's centre could lie and stops at the first overlap. add reuses that
 * check before storing, and remove drops emptied buckets so the cell map only holds occupied
 * cells.
 */
package com.yourname.stealthanddetection.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Collision index for footprint particles. Entries are bucketed by block cell,
 * neighbouring cells are scanned within the reach margin and every candidate in
 * them is checked with the real overlap test.
 */
public final class FootprintSpatialIndex<T> {
    /**
     * Upper bound on any stored print's reach. canPlace rejects larger candidates, which lets the
     * search widen by this amount and still reach every neighbour's centre cell.
     */
    private static final double MAX_REACH = 0.30D;
    private static final double COLLISION_EPSILON = 0.04D;

    /**
     * Invariant: every bucket is non-empty, and each entry sits only in the bucket of its own
     * centre cell, which remove relies on.
     */
    private final Map<Cell, ArrayList<Entry<T>>> cells = new HashMap<>();
    /**
     * Keyed by reference identity, so two equal but distinct values count as separate prints.
     */
    private final Map<T, Entry<T>> entries = new IdentityHashMap<>();
    private int lastComparisons;

    public boolean canPlace(FootprintBounds candidate) {
        lastComparisons = 0;
        if (!Double.isFinite(candidate.x()) || !Double.isFinite(candidate.y()) || !Double.isFinite(candidate.z())
                || !Double.isFinite(candidate.reach()) || candidate.halfSize() <= 0.0D
                || candidate.reach() > MAX_REACH) {
            return false;
        }

        // Example: x=5.9 with reach 0.2 gives 0.5, so columns floor(5.4)=5 to floor(6.4)=6 are
        // scanned; y=64.02 scans layers 63 to 64, because vertically only the small epsilon is
        // searched.
        double horizontalReach = candidate.reach() + MAX_REACH;
        int minX = floor(candidate.x() - horizontalReach);
        int maxX = floor(candidate.x() + horizontalReach);
        int minY = floor(candidate.y() - COLLISION_EPSILON);
        int maxY = floor(candidate.y() + COLLISION_EPSILON);
        int minZ = floor(candidate.z() - horizontalReach);
        int maxZ = floor(candidate.z() + horizontalReach);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    ArrayList<Entry<T>> bucket = cells.get(new Cell(x, y, z));
                    if (bucket == null) {
                        continue;
                    }
                    for (Entry<T> existing : bucket) {
                        // Counted before the test, so the comparison that causes a rejection is
                        // included in the total.
                        lastComparisons++;
                        if (candidate.overlaps(existing.bounds)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean add(T value, FootprintBounds bounds) {
        // The duplicate check short-circuits, so a rejected duplicate leaves the previous
        // lastComparisons value unchanged.
        if (entries.containsKey(value) || !canPlace(bounds)) {
            return false;
        }
        Cell cell = new Cell(floor(bounds.x()), floor(bounds.y()), floor(bounds.z()));
        Entry<T> entry = new Entry<>(value, bounds, cell);
        cells.computeIfAbsent(cell, ignored -> new ArrayList<>()).add(entry);
        entries.put(value, entry);
        return true;
    }

    public void remove(T value) {
        Entry<T> entry = entries.remove(value);
        if (entry == null) {
            return;
        }
        // Non-null here because add and remove keep both maps in step.
        ArrayList<Entry<T>> bucket = cells.get(entry.cell);
        bucket.remove(entry);
        if (bucket.isEmpty()) {
            cells.remove(entry.cell);
        }
    }

    public int size() {
        return entries.size();
    }

    /** Number of exact candidate checks made by the most recent placement test. */
    public int lastComparisons() {
        return lastComparisons;
    }

    public void clear() {
        cells.clear();
        entries.clear();
        lastComparisons = 0;
    }

    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    private record Cell(int x, int y, int z) {
    }

    private record Entry<T>(T value, FootprintBounds bounds, Cell cell) {
    }
}
