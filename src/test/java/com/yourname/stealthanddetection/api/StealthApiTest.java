/*
 * Tests the public StealthApi: getAwareness before and after a zombie sees the player,
 * suppressDetection clearing the target and holding detection at zero for its duration, and
 * emitNoise, emitDistraction and emitSound each drawing a zombie to the point it names.
 */
package com.yourname.stealthanddetection.api;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class StealthApiTest {
    @Test
    void awarenessIsReportedAndSuppressionStopsDetectionForItsDuration() {
        try (TestWorld w = new TestWorld()) {
            Zombie z = w.spawn(new Zombie(w.level), 0.5, 8.5, 180F);
            assertTrue(StealthApi.getAwareness(z).isEmpty());
            for (int t = 0; t < 400 && z.m_5448_() == null; t++) w.ticks(1);
            StealthApi.Awareness seen = StealthApi.getAwareness(z).orElseThrow();
            // Full sight gives detection 1, stage 3 and both boolean fields true; the id and
            // position come from the result itself and are checked on their own below.
            assertEquals(new StealthApi.Awareness(seen.targetId(), seen.lastKnownPosition(), 1F, 3, true, true), seen);
            assertEquals(w.player.m_20148_(), seen.targetId().orElseThrow());
            assertEquals(0, seen.lastKnownPosition().orElseThrow().m_82554_(w.player.m_20182_()), 1e-9);
            // Suppressing for 40 ticks clears the target at once and keeps detection at 0 for 39
            // ticks; on the 40th the gain resumes, and within 30 more ticks the player is the
            // target again.
            StealthApi.suppressDetection(z, 40);
            assertNull(z.m_5448_());
            w.ticks(39);
            assertEquals(0F, StealthApi.getAwareness(z).orElseThrow().detection());
            assertNull(z.m_5448_());
            w.ticks(1);
            assertTrue(StealthApi.getAwareness(z).orElseThrow().detection() > 0F);
            w.ticks(30);
            assertEquals(w.player, z.m_5448_());
        }
    }

    @Test
    void noiseDistractionAndSoundDrawHostileMobsToThePoint() {
        try (TestWorld w = new TestWorld()) {
            // The wall hides the player from the three zombies behind it, so only the emitted
            // sounds move them; each point lies four blocks north of its zombie.
            w.wall(-12, -2, 12, -2, Blocks.STONE);
            Zombie[] z = new Zombie[3];
            Vec3[] at = new Vec3[3];
            for (int i = 0; i < 3; i++) {
                z[i] = w.spawn(new Zombie(w.level), i * 8 - 7.5, -4.5, 180F);
                at[i] = new Vec3(i * 8 - 7.5, 64, -8.5);
            }
            // A full noise, a 0.1 distraction and a 0.5 investigated sound all bring their zombie
            // to stage 2 after one tick, with the last known position exactly at the point.
            StealthApi.emitNoise(w.level, w.player, at[0], 8, 1F);
            StealthApi.emitDistraction(w.level, w.player, at[1], 8, 0.1F);
            StealthApi.emitSound(w.level, at[2], 8, 0.5F, true);
            w.ticks(1);
            for (int i = 0; i < 3; i++) {
                StealthApi.Awareness heard = StealthApi.getAwareness(z[i]).orElseThrow();
                assertEquals(2, heard.stage());
                assertEquals(0, heard.lastKnownPosition().orElseThrow().m_82554_(at[i]), 1e-9);
            }
            w.ticks(25);
            // Twenty-five ticks later each zombie stands within 0.3 of its point.
            for (int i = 0; i < 3; i++) assertEquals(0, z[i].m_20182_().m_82554_(at[i]), 0.3, "zombie " + i);
        }
    }
}
