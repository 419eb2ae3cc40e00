/*
 * Checks the awareness indicators the client draws from server state. These are icons above mob
 * heads, read back as vertices from the render buffer, and the HUD detection meter, read from the
 * last GUI fills. Helpers find the icon vertices near a view-space point, turn them into a height
 * above the ground, and check an icon's fill colour and height. The tests cover a zombie's growing
 * detection and an enderman's reaction to a hit, icons clearing once a mob forgets the player, and
 * the IndicatorConfig options for height offsets, head gap, distance and enabling.
 */
package com.yourname.stealthanddetection.client;

import static com.yourname.stealthanddetection.config.IndicatorConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.api.StealthApi;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/** Awareness messages from the server drawn as icons above heads and as the HUD meter. */
public class IndicatorTest {
    /** A frame's icon vertices drawn round (x, z) in view space: right of the camera, and ahead of it on negative z. */
    public static List<Vertex> icons(TestWorld w, double x, double z) {
        // Renders one frame, then reads that render type's buffer, keeping vertices within 0.5 of
        // (x, z) on each axis.
        w.client.renderFrame(1);
        return w.client.m_91269_().m_110104_().m_6299_(RenderType.m_110502_()).vertices().stream()
                .filter(v -> Math.abs(v.x() - x) < 0.5 && Math.abs(v.z() - z) < 0.5).toList();
    }

    /** Height above the feet (the camera is level, at 65.62) of the icon's lower edge, NaN when none is drawn. */
    static double base(TestWorld w, double x, double z) {
        // Vertex y is relative to the camera, so adding 1.62 gives height above y 64. The minimum
        // is the icon's lower edge.
        return icons(w, x, z).stream().mapToDouble(v -> v.y() + 1.62).min().orElse(Double.NaN);
    }

    static float detection(Mob mob) {
        // Throws if the mob has no awareness state.
        return StealthApi.getAwareness(mob).orElseThrow().detection();
    }

    public static void assertFill(List<Vertex> icon, int rgb, double height) {
        // Fill vertices are picked out by opacity 0.9, and exactly four means one quad.
        List<Vertex> fill = icon.stream().filter(v -> v.a() == 0.9F).toList();
        assertEquals(4, fill.size());
        // Index 2 is taken as a top corner and index 0 as a bottom one.
        Vertex top = fill.get(2);
        // Each channel is scaled by 0.75. For 0xFF9020 that gives 0.75, 144 × 0.75 / 255 ≈ 0.424
        // and 32 × 0.75 / 255 ≈ 0.094. The shift assumes rgb has no alpha byte.
        assertArrayEquals(new float[] {(rgb >> 16) * 0.75F / 255, (rgb >> 8 & 255) * 0.75F / 255, (rgb & 255) * 0.75F / 255},
                new float[] {top.r(), top.g(), top.b()}, 1e-3F);
        // A full fill is 0.324 tall, and partial fills scale with the value the caller passes.
        assertEquals(height, top.y() - fill.get(0).y(), 1e-3);
    }

    @Test
    void awarenessReactionAndHudReachTheClient() {
        try (TestWorld w = new TestWorld()) {
            Zombie zombie = w.spawn(new Zombie(w.level), 0.5, 4.5, 180);
            EnderMan ender = w.spawn(new EnderMan(w.level), 3.5, 4.5, 0);
            w.ticks(10);
            // Hitting the enderman draws its icon fully filled in purple, while the zombie's fill
            // follows its detection.
            ender.m_6469_(new DamageSource(w.player), 1);
            float seen = detection(zombie);
            assertFill(icons(w, 0, -3), 0xFF9020, 0.324 * seen);
            assertFill(icons(w, -3, -4), 0xE060FF, 0.324);
            w.player.m_146922_(-90); // looking east, the enderman is ahead and to the right
            assertFill(icons(w, 4, -3), 0xE060FF, 0.324);
            Fill meter = w.client.lastGui().fills().get(1);
            // The meter is 40 wide at full detection; for example, detection 0.5 gives a 20-wide
            // fill.
            assertEquals(Math.round(40 * seen), meter.x2() - meter.x1());
            assertEquals(0xFFFF9020, meter.color());
            w.ticks(40);
            // Forty ticks later no icon is drawn for the enderman.
            assertTrue(icons(w, 4, -3).isEmpty());
        }
    }

    @Test
    void forgottenMobLosesItsIndicator() {
        try (TestWorld w = new TestWorld()) {
            Zombie zombie = w.spawn(new Zombie(w.level), 0.5, 4.5, 180);
            // Each round shows the player for 1 to 4 ticks, then hides it for 100. Every time, the
            // server state and the client icon must both be gone, so even a brief sighting leaves
            // nothing stale.
            for (int seen = 1; seen <= 4; seen++) {
                w.player.setInvisible(false);
                w.ticks(seen);
                w.player.setInvisible(true);
                w.ticks(100);
                assertTrue(StealthApi.getAwareness(zombie).isEmpty());
                assertTrue(icons(w, 0, -4).isEmpty(), "stale icon after seeing for " + seen + " ticks");
            }
        }
    }

    @Test
    void indicatorsFollowIndicatorConfig() {
        try (TestWorld w = new TestWorld()) {
            Zombie near = w.spawn(new Zombie(w.level), 0.5, 4.5, 180);
            Zombie far = w.spawn(new Zombie(w.level), 2.5, 12.5, 180);
            near.setCustomName("Bob", true);
            far.setCustomName("Al", false);
            w.ticks(5);
            // With default settings both icons sit at 2.75, so both zombies' icons start at the
            // same height.
            assertEquals(2.75, base(w, 0, -4), 1e-3);
            assertEquals(2.75, base(w, -2, -12), 1e-3);
            Fill meter = w.client.lastGui().fills().get(1);
            assertEquals(Math.round(40 * Math.max(detection(near), detection(far))), meter.x2() - meter.x1());
            HEIGHT_OFFSETS.set(List.of("minecraft:zombie=0.5"));
            // The 0.5 offset for zombies lifts the icon from 2.75 to 3.25.
            assertEquals(3.25, base(w, -2, -12), 1e-3);
            HEIGHT_OFFSETS.set(List.of());
            HEAD_GAP.set(0.0);
            AVOID_EPIC_FIGHT_TARGET.set(false);
            // With no head gap and no Epic Fight avoidance, the near icon drops 0.2 and the far
            // one 0.8.
            assertEquals(2.55, base(w, 0, -4), 1e-3);
            assertEquals(1.95, base(w, -2, -12), 1e-3);
            MAX_DISTANCE.set(12.0);
            // The far zombie is about √(2² + 12²) ≈ 12.2 from the camera in view space, past the
            // 12 limit. The near one keeps its full 8-vertex icon.
            assertTrue(icons(w, -2, -12).isEmpty());
            assertEquals(8, icons(w, 0, -4).size());
            ENABLED.set(false);
            assertTrue(icons(w, 0, -4).isEmpty());
        }
    }
}
