/*
 * Keeps the closest limit values offered, ranked by squared distance, using a max-heap whose head
 * is the farthest kept entry. Equal distances are ranked by offer order, so the earlier offer wins
 * both for eviction and for sorted output.
 */
package com.yourname.stealthanddetection.util;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public final class NearestCandidates<T> {

    private final int limit;
    private final PriorityQueue<Entry<T>> nearest;
    private long order;

    public NearestCandidates(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Negative candidate limit");
        }
        this.limit = limit;
        // Reversed order: the head is the farthest kept candidate, evicted first
        this.nearest = new PriorityQueue<>(
                Math.max(1, limit),
                (left, right) -> compare(right, left)
        );
    }

    public void offer(T value, double distanceSquared) {
        // The counter advances even for ignored offers, which keeps tie order equal to call order.
        long entryOrder = order++;
        if (limit == 0) {
            return;
        }
        if (nearest.size() < limit) {
            nearest.add(new Entry<>(value, distanceSquared, entryOrder));
            return;
        }
        // Only a strictly closer value evicts the head: with limit 2 holding 4 and 9, offering 1
        // replaces 9, while offering another 9 is ignored. The head entry is reused rather than
        // reallocated.
        if (Double.compare(distanceSquared, nearest.peek().distance) < 0) {
            Entry<T> entry = nearest.remove();
            entry.value = value;
            entry.distance = distanceSquared;
            entry.order = entryOrder;
            nearest.add(entry);
        }
    }

    public int size() {
        return nearest.size();
    }

    /**
     * Works on a copy of the heap, so calling it leaves the candidates in place for further
     * offers.
     */
    public List<T> sorted() {
        if (nearest.isEmpty()) {
            return List.of();
        }
        ArrayList<Entry<T>> entries = new ArrayList<>(nearest);
        entries.sort(NearestCandidates::compare);
        ArrayList<T> values = new ArrayList<>(entries.size());
        for (Entry<T> entry : entries) {
            values.add(entry.value);
        }
        return List.copyOf(values);
    }

    private static int compare(Entry<?> left, Entry<?> right) {
        int distance = Double.compare(left.distance, right.distance);
        return distance != 0 ? distance : Long.compare(left.order, right.order);
    }

    private static final class Entry<T> {
        T value;
        double distance;
        long order;

        Entry(T value, double distance, long order) {
            this.value = value;
            this.distance = distance;
            this.order = order;
        }
    }
}
