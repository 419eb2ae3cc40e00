/*
 * Checks that sounds made out of sight send zombies to the spot without ever giving them a target.
 * The first test builds a fresh world for each of four sources: walking, a chest opening, a fall
 * and repeated gunshots. Each world has a stone wall between the player and a near zombie, and a
 * far zombie beyond that. The play helper plays a sound at a fixed point on the player's side and
 * ticks once so it is handled. The second test throws an arrow and then a snowball over a wall and
 * checks that only the snowball draws the zombie.
 */
package com.yourname.stealthanddetection.event;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class HearingTest {
    static void play(TestWorld w, String id, SoundSource source) {
        // The sound comes from (0.5, 64.5, 6.5), on the player's side of the wall.
        w.level.playSound(null, new Vec3(0.5, 64.5, 6.5), new SoundEvent(new ResourceLocation(id)), source, 1.0F);
        w.ticks(1);
    }

    // Steps, a chest, a fall and gunshots behind a wall send the zombie to the spot, never to a target;
    // only the gunshot reaches a zombie 20 blocks away.
    @Test
    void soundsBehindAWallAreInvestigatedNeverTargeted() {
        // Each source runs in its own world, closed after use, so no state carries from one source
        // to the next.
        for (int s = 0; s < 4; s++) try (TestWorld w = new TestWorld()) {
            w.wall(-4, 3, 4, 3, Blocks.STONE);
            // The far zombie is 20 blocks from the sound in z (6.5 to -13.5).
            Zombie near = w.spawn(new Zombie(w.level), 0.5, 0.5, 180), far = w.spawn(new Zombie(w.level), 0.5, -13.5, 180);
            w.player.m_6034_(-1, 64, 6.5);
            w.ticks(1);
            // Walking covers 30 × 0.1 = 3 blocks.
            if (s == 0) for (int i = 0; i < 30; i++) { w.player.walk(0.1, 0); w.ticks(1); }
            if (s == 1) play(w, "minecraft:block.chest.open", SoundSource.BLOCKS);
            // Raising the player 4 blocks and ticking 10 times produces a fall.
            if (s == 2) { w.player.m_6034_(-1, 68, 6.5); w.ticks(10); }
            // Stage is checked after each of 20 shots and must stay at 2.
            for (int i = 0; s == 3 && i < 20; i++) { // hearing never reaches the alert
                play(w, "musketmod:musket_fire", SoundSource.PLAYERS);
                assertEquals(2, StealthAwarenessTracker.get(near).get().stage());
            }
            w.ticks(20);
            var state = StealthAwarenessTracker.get(near).orElseThrow();
            assertEquals(2, state.stage(), "source " + s);
            assertTrue(state.lastKnownPos().get().f_82481_ > 6 && near.m_20189_() > 2, "walked to the wall " + s);
            assertNull(near.m_5448_());
            // Only the gunshot reaches the far zombie.
            assertEquals(s == 3, StealthAwarenessTracker.get(far).isPresent(), "far zombie, source " + s);
        }
    }

    // Over a wall, an arrow landing beside the zombie is ignored; a snowball there draws it over.
    @Test
    void thrownSnowballDistractsButArrowDoesNot() {
        try (TestWorld w = new TestWorld()) {
            // A two-block-high stone wall along z = 1, from x -6 to 12.
            w.level.fill(new BlockPos(-6, 64, 1), new BlockPos(12, 65, 1), Blocks.STONE);
            Zombie zombie = w.spawn(new Zombie(w.level), 4.5, 9.5, 0);
            w.player.lookAt(new Vec3(3.5, 69, 4.5));
            w.player.throwProjectile(EntityType.ARROW, 0.6);
            w.ticks(40);
            // The arrow leaves the zombie with no state at all.
            assertTrue(StealthAwarenessTracker.get(zombie).isEmpty());
            w.player.throwProjectile(EntityType.SNOWBALL, 0.6);
            w.ticks(40);
            Vec3 landed = StealthAwarenessTracker.get(zombie).orElseThrow().lastKnownPos().get();
            // The snowball's landing spot, near (7.6, 64, 10), becomes the last known position,
            // and the zombie walks there.
            assertTrue(landed.m_82557_(new Vec3(7.6, 64, 10)) < 1, "landed at " + landed);
            assertTrue(zombie.m_20238_(landed) < 1, "zombie at " + zombie.m_20182_());
            assertNull(zombie.m_5448_());
        }
    }
}
