/*
 * Drives StealthAwarenessTracker's static rules directly, mostly on zombies that are created but
 * never spawned. It covers how hearing strength maps to stages, the cap that keeps hearing below
 * alert until a group alert confirms a target, decay and lock release over ticks, suppression, and
 * the one-time noticing of corpses, blood and footprints. Each check reads back the AwarenessState
 * through state(), which throws when the tracker holds no entry for the mob.
 */
package com.yourname.stealthanddetection.ai;

import static com.yourname.stealthanddetection.ai.StealthAwarenessTracker.*;
import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import java.util.UUID;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AwarenessRulesTest {
    static final Vec3 AT = new Vec3(0.5, 64, -6);

    static AwarenessState state(Zombie z) {
        return get(z).orElseThrow();
    }

    @Test
    void stagesFollowThresholdsAndHearingIsCappedWithoutTarget() {
        try (TestWorld w = new TestWorld()) {
            // Each pair of strengths sits just below and at a threshold: 0.19 gives stage 0 and
            // 0.2 stage 1, 0.59 gives stage 1 and 0.6 stage 2, for a fresh zombie hearing one
            // sound.
            float[] strength = {0.19F, 0.2F, 0.59F, 0.6F};
            for (int i = 0; i < 4; i++) {
                Zombie z = new Zombie(w.level);
                assertTrue(hearSound(z, AT, strength[i], false));
                assertEquals(new int[] {0, 1, 1, 2}[i], state(z).stage());
            }
            Zombie z = new Zombie(w.level);
            // With investigate set, even a 0.02 sound lifts detection to INVESTIGATING.
            hearSound(z, AT, 0.02F, true);
            assertEquals(INVESTIGATING, state(z).detection());
            // A loud noise from the player stops at UNLOCKED_CAP and stage 2 and records the
            // player's id, yet canTarget stays false until confirmGroupAlert raises the stage to
            // 3.
            assertTrue(addNoise(z, w.player, AT, 9F, true));
            assertEquals(UNLOCKED_CAP, state(z).detection());
            assertEquals(2, state(z).stage());
            assertEquals(w.player.m_20148_(), state(z).targetId().orElseThrow());
            assertFalse(canTarget(z, w.player));
            assertTrue(confirmGroupAlert(z, w.player));
            assertEquals(3, state(z).stage());
            assertTrue(canTarget(z, w.player));
            // At stage 3 further sounds are refused.
            assertFalse(hearSound(z, AT, 1F, true));
        }
    }

    @Test
    void detectionDecaysAfter40QuietTicksAndALockIsReleasedAfter200UnseenTicks() {
        try (TestWorld w = new TestWorld()) {
            // The zombie faces south, away from the player at the origin, so it never sees him and
            // only hearing and the lock act.
            Zombie z = w.spawn(new Zombie(w.level), 0.5, 5.5, 0F);
            hearSound(z, AT, 0.1F, false);
            // After 40 ticks the 0.1 reads 0.05, then it drops 0.01 per tick, 0.04 one tick later,
            // and five ticks after that the entry is gone.
            w.ticks(40);
            assertEquals(0.05F, state(z).detection());
            w.ticks(1);
            assertEquals(0.04F, state(z).detection(), 1e-6);
            w.ticks(5);
            assertTrue(get(z).isEmpty());

            confirmGroupAlert(z, w.player);
            // The lock holds for 199 unseen ticks; on the 200th the target is dropped, detection
            // falls to RELEASED_DETECTION and the stage to 2.
            w.ticks(199);
            assertEquals(w.player, z.m_5448_());
            w.ticks(1);
            assertEquals(RELEASED_DETECTION, state(z).detection());
            assertEquals(2, state(z).stage());
            assertNull(z.m_5448_());
            // A locked mob whose player can no longer be detected lets go at once.
            Zombie other = w.spawn(new Zombie(w.level), 12.5, 5.5, 0F);
            confirmGroupAlert(other, w.player);
            w.player.setCreative(true);
            w.ticks(1);
            assertEquals(2, state(other).stage());
        }
    }

    @Test
    void suppressionBlocksEveryGain() {
        try (TestWorld w = new TestWorld()) {
            Zombie z = new Zombie(w.level);
            hearSound(z, AT, 0.5F, false);
            // Suppression zeroes detection at once, and every gain method then returns false and
            // sets no target.
            suppressDetection(z, 100);
            assertEquals(0F, state(z).detection());
            assertFalse(hearSound(z, AT, 1F, true));
            assertFalse(addNoise(z, w.player, AT, 1F, true));
            assertFalse(noticeFootprint(z, 1, AT, 0.2F, true));
            assertFalse(noticeCorpse(z, UUID.randomUUID(), AT));
            assertFalse(noticeBlood(z, UUID.randomUUID(), AT));
            assertFalse(confirmGroupAlert(z, w.player));
            assertEquals(0F, state(z).detection());
            assertNull(z.m_5448_());
        }
    }

    @Test
    void evidenceIsNoticedOncePerIdAndFootprintsOnlyWhileCalm() {
        try (TestWorld w = new TestWorld()) {
            Zombie z = new Zombie(w.level);
            UUID corpse = UUID.randomUUID(), blood = UUID.randomUUID();
            // A corpse sets CORPSE_DETECTION and CORPSE_TICKS; its id is refused again both as a
            // corpse and as blood, so corpse and blood ids share one seen set, while a new blood
            // id still adds, bringing detection to 0.6.
            assertTrue(noticeCorpse(z, corpse, AT));
            assertEquals(CORPSE_DETECTION, state(z).detection());
            assertEquals(CORPSE_TICKS, state(z).evidenceTicks());
            assertFalse(noticeCorpse(z, corpse, AT));
            assertFalse(noticeBlood(z, corpse, AT));
            assertTrue(noticeBlood(z, blood, AT));
            assertFalse(noticeBlood(z, blood, AT));
            assertEquals(0.6F, state(z).detection(), 1e-6);
            Zombie calm = new Zombie(w.level);
            assertTrue(noticeBlood(calm, blood, AT));
            assertFalse(state(calm).inspectingEvidence(), "blood alone below 0.3 is not inspected");

            Zombie tracker = new Zombie(w.level);
            // Both footprints are accepted, detection clamps at FOOTPRINT_CAP and the followed id
            // stays 7.
            assertTrue(noticeFootprint(tracker, 7, AT, 0.5F, true));
            assertTrue(noticeFootprint(tracker, 8, AT, 0.5F, false));
            assertEquals(FOOTPRINT_CAP, state(tracker).detection());
            assertEquals(7, state(tracker).footprintId());
            assertTrue(state(tracker).followingFootprints());
            // Once a sound with investigate set has been heard, the mob is no longer calm and a
            // further footprint is refused.
            hearSound(tracker, AT, 0.1F, true);
            assertFalse(noticeFootprint(tracker, 9, AT, 0.1F, true));
        }
    }
}
