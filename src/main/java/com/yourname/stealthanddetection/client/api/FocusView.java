/*
 * Read-only access to the client focus state, passing each call straight through to FocusHandler.
 */
package com.yourname.stealthanddetection.client.api;

import com.yourname.stealthanddetection.client.FocusHandler;

/** Read-only focus state for other client code. */
public final class FocusView {
    private FocusView() {}

    public static boolean isActive() { return FocusHandler.isActive(); }
    public static float intensity() { return FocusHandler.getIntensity(); }
    public static long releasedAtNanos() { return FocusHandler.getReleasedAtNanos(); }
}
