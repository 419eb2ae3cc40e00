/*
 * Runs the focus key through a TestWorld against the real clock, because the hold and the release
 * fade are timed with System.nanoTime, not ticks. The until helper repeats ticks or bare frames
 * until a condition holds. The print helper walks the player until a new footprint appears. The
 * drawn helper renders a frame and collects the vertex opacities. The single test holds focus with
 * desaturation on, then off, and checks the post effect, the focus opacity of new prints and the
 * return to base opacity after release.
 */
package com.yourname.stealthanddetection.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.client.api.FocusView;
import com.yourname.stealthanddetection.config.FocusConfig;
import com.yourname.stealthanddetection.config.FootprintConfig;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The focus key held for 0.8 s and the 0.1 s release fade run on real time (System.nanoTime). */
class FocusTest {
    /** Repeats step (game ticks or frames) until done holds, for at most five seconds. */
    static boolean until(Runnable step, BooleanSupplier done) {
        // The deadline is checked only after done fails. done is read again on return, so a
        // condition met on the last step still counts.
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) step.run();
        return done.getAsBoolean();
    }

    /** Walks the player until it leaves a new print, then stands still and returns the print. */
    static Particle print(TestWorld w) {
        List<Particle> p = w.client.particleEngine().particles();
        // n is the count before walking. The loop stops at the first new particle or after 20
        // ticks; if none appears, the newest old print is returned.
        for (int n = p.size(), i = 0; p.size() == n && i < 20; i++) {
            w.player.walk(0.1, 0);
            w.ticks(1);
        }
        w.player.m_20256_(Vec3.f_82478_);
        return p.get(p.size() - 1);
    }

    /** The opacities of the prints drawn in a frame. */
    static Set<Float> drawn(TestWorld w) {
        w.client.renderFrame(1);
        return w.client.particleEngine().buffer().vertices().stream().map(Vertex::a).collect(Collectors.toSet());
    }

    @Test
    void holdingFocusDesaturatesAndHighlightsPrintsUntilReleased() {
        try (TestWorld w = new TestWorld()) {
            float base = FootprintConfig.OPACITY.get().floatValue(), focus = FootprintConfig.FOCUS_OPACITY.get().floatValue();
            w.player.m_146926_(90);
            w.player.m_6858_(true);
            w.client.mouse(2, 1);
            w.ticks(1);
            // After a single tick the 0.8 s hold cannot have passed yet, so focus is still off.
            assertFalse(w.player.m_20142_());
            assertFalse(FocusView.isActive());
            assertTrue(until(() -> w.ticks(1), FocusView::isActive));
            assertTrue(FocusShader.findSaturation(w.client.f_91063_.m_109149_()).value() < 1);
            Particle print = print(w);
            // Eighty ticks give the new print time to settle at the focus opacity.
            w.ticks(80);
            assertEquals(focus, print.alpha(), 0.01);
            w.client.mouse(2, 0);
            assertTrue(until(() -> w.ticks(1), () -> w.client.f_91063_.m_109149_() == null));
            // No ticks here, only frames. The 0.1 s release fade runs on real time until every
            // drawn print is back at base opacity.
            assertTrue(until(() -> {}, () -> drawn(w).equals(Set.of(base))));

            // With desaturation off, focus still raises print opacity, but no post effect is ever
            // set.
            FocusConfig.DESATURATION.set(false);
            w.client.mouse(2, 1);
            assertTrue(until(() -> w.ticks(1), FocusView::isActive));
            Particle next = print(w);
            w.ticks(80);
            assertNull(w.client.f_91063_.m_109149_());
            assertEquals(focus, next.alpha(), 0.01);
        }
    }
}
