/*
 * Maps the time since release to a fade factor that falls linearly from 1 to 0 over 0.1 seconds.
 */
package com.yourname.stealthanddetection.client;

public final class FocusReleaseFade {
    private static final long DURATION_NANOS = 100_000_000L;

    private FocusReleaseFade() {}

    public static float remaining(long elapsedNanos) {
        if (elapsedNanos <= 0L) return 1.0F;
        if (elapsedNanos >= DURATION_NANOS) return 0.0F;
        // Halfway through, at 50,000,000 ns, this gives 0.5.
        return 1.0F - elapsedNanos / (float) DURATION_NANOS;
    }
}
