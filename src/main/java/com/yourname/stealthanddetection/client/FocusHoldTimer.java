/*
 * Reports whether a key has been held without a break for at least 0.8 seconds, counted from the
 * first held update; any update with the key not held restarts the count.
 */
package com.yourname.stealthanddetection.client;

public final class FocusHoldTimer {
    private static final long REQUIRED_HOLD_NANOS = 800_000_000L;
    private boolean holding;
    private long pressedAt;

    public boolean update(boolean keyHeld, long nowNanos) {
        if (!keyHeld) { reset(); return false; }
        if (!holding) { holding = true; pressedAt = nowNanos; }
        return nowNanos - pressedAt >= REQUIRED_HOLD_NANOS;
    }

    public void reset() { holding = false; }
}
