/*
 * Checks the footprint client's rules without a world. These are: collisions between rotated
 * square prints in FootprintSpatialIndex, FootprintParticleBudget's split of MAX_ACTIVE into brief
 * and primary limits, FocusHoldTimer's hold detection and FocusReleaseFade's ramp on nanosecond
 * times, and IndicatorConfig's checks on height-offset entries. Only the budget test changes
 * shared config, and it resets the spec in finally so the other tests see defaults.
 */
package com.yourname.stealthanddetection.client;

import static com.yourname.stealthanddetection.client.particle.FootprintParticleBudget.*;
import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.client.particle.FootprintBounds;
import com.yourname.stealthanddetection.client.particle.FootprintSpatialIndex;
import com.yourname.stealthanddetection.config.FootprintConfig;
import com.yourname.stealthanddetection.config.IndicatorConfig;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules under footprint placement, focus timing and indicator offsets. */
class ClientRulesTest {
    /**
     * Passed as the size argument of every print; the canPlace offsets below are multiples of it.
     */
    static final double H = 0.135;

    /**
     * Turns an angle in degrees into the cosine and sine that FootprintBounds takes: 0 gives (1,
     * 0), and 45 gives about (0.707, 0.707).
     */
    static FootprintBounds print(double x, double y, double z, double degrees) {
        double r = Math.toRadians(degrees);
        return new FootprintBounds(x, y, z, H, Math.cos(r), Math.sin(r));
    }

    @Test
    void overlappingPrintsAreRefusedUntilRemoved() {
        FootprintSpatialIndex<String> index = new FootprintSpatialIndex<>();
        assertTrue(index.add("a", print(0.9, 64, 0.9, 0)));
        assertTrue(index.add("d", print(3.9, 64, 0.9, 45)));
        assertFalse(index.add("b", print(1.1, 64, 1.1, 30)));         // overlaps across a cell border
        // 1.6 × 0.135 = 0.216 off on both axes is still refused, and 1.8 × 0.135 = 0.243 is
        // accepted. This holds for a 45° print beside the 0° one, the reverse, and both sides in
        // z.
        for (double side : new double[] {1, -1}) {
            for (double[] c : new double[][] {{0.9, 45}, {3.9, 0}}) { // a diamond by the square, a square by the diamond
                assertFalse(index.canPlace(print(c[0] + 1.6 * H, 64, 0.9 + side * 1.6 * H, c[1])));
                assertTrue(index.canPlace(print(c[0] + 1.8 * H, 64, 0.9 + side * 1.8 * H, c[1]))); // boxes overlap, squares do not
            }
        }
        // A y offset of 0.03 still collides with print a, so heights that close count as one
        // surface.
        assertFalse(index.canPlace(print(0.9, 64.03, 0.9, 0)));
        assertTrue(index.canPlace(print(0.9, 64.05, 0.9, 0)));        // another surface
        // A NaN position is refused rather than indexed.
        assertFalse(index.canPlace(new FootprintBounds(Double.NaN, 64, 5, H, 1, 0)));
        // Removing a frees its space, so b now fits. The index then holds d and b.
        index.remove("a");
        assertTrue(index.add("b", print(1.1, 64, 1.1, 30)));
        assertEquals(2, index.size());
    }

    @Test
    void budgetGivesBriefPrintsAtMostAQuarter() {
        try {
            // In every case the two limits sum to MAX_ACTIVE: 64 + 192, 25 + 75, 10 + 90 and 0 +
            // 100. The brief limit is the smaller of a quarter and BRIEF_MAX_ACTIVE.
            assertEquals(List.of(64, 192), List.of(briefLimit(), primaryLimit()));
            FootprintConfig.MAX_ACTIVE.set(100);
            assertEquals(List.of(25, 75), List.of(briefLimit(), primaryLimit()));
            FootprintConfig.BRIEF_MAX_ACTIVE.set(10);
            assertEquals(List.of(10, 90), List.of(briefLimit(), primaryLimit()));
            FootprintConfig.BRIEF_MAX_ACTIVE.set(0);
            assertEquals(List.of(0, 100), List.of(briefLimit(), primaryLimit()));
        } finally {
            // Resets the spec so the changed limits do not leak into other tests.
            FootprintConfig.SPEC.reset();
        }
    }

    @Test
    void focusNeedsAnUnbrokenHoldAndFadesOnRelease() {
        FocusHoldTimer timer = new FocusHoldTimer();
        // 0.8 s in nanoseconds, the same clock the timer reads.
        long hold = 800_000_000L;
        assertFalse(timer.update(true, 5));
        // Holding since t = 5, the time 4 + hold is 1 ns short and 5 + hold is exactly the hold.
        // So the timer fires once elapsed time reaches the hold.
        assertFalse(timer.update(true, 4 + hold));
        assertTrue(timer.update(true, 5 + hold));
        // A release restarts the count. Pressing again at 2·hold only fires at 3·hold.
        assertFalse(timer.update(false, 6 + hold));
        assertFalse(timer.update(true, 2 * hold));
        assertTrue(timer.update(true, 3 * hold));
        // After reset, a press at 3·hold is a new start, not a continuation.
        timer.reset();
        assertFalse(timer.update(true, 3 * hold));
        // The fade runs over 100 ms from release. It is 1 before or at release, 0.5 at 50 ms and 0
        // at 100 ms.
        assertEquals(1, FocusReleaseFade.remaining(-50_000_000L));
        assertEquals(1, FocusReleaseFade.remaining(0));
        assertEquals(0.5, FocusReleaseFade.remaining(50_000_000L));
        assertEquals(0, FocusReleaseFade.remaining(100_000_000L));
    }

    @Test
    void heightOffsetsAreValidated() {
        // Rejected entries: a non-string, an entry without namespace, an upper-case namespace, one
        // with no value or two '=', a non-number, NaN, Infinity, and values beyond ±16.
        for (Object bad : new Object[] {3, "zombie=1", "Minecraft:zombie=1", "minecraft:zombie", "a:b=1=2",
                "minecraft:zombie=x", "minecraft:zombie=NaN", "minecraft:zombie=Infinity", "a:b=16.5", "a:b=-17"}) {
            assertFalse(IndicatorConfig.validOffset(bad), bad::toString);
        }
        // The ±16 bounds are inclusive, and paths may contain '/'.
        for (String good : List.of("minecraft:zombie=0.5", "mod:a/b=-16", "a:b=16")) assertTrue(IndicatorConfig.validOffset(good));
    }
}
