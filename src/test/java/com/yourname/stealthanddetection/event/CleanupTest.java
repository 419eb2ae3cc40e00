/*
 * Checks that awareness state and timed events do not outlive what they belong to. The first test
 * gives three zombies tracked state through suppressDetection, then removes one, unloads the
 * overworld and stops the server. After each step it checks that only the matching states are
 * gone. The second test moves the game time back and checks that the combat window and a queued
 * sound are dropped, so the hearing zombie keeps the first position it heard.
 */
package com.yourname.stealthanddetection.event;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.ai.CombatAwareness;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.api.StealthApi;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CleanupTest {
    @Test
    void leavingUnloadingAndStoppingDropAwareness() {
        try (TestWorld w = new TestWorld()) {
            // A second level, so unloading the test level can be shown to leave other levels'
            // state alone.
            ServerLevel nether = new ServerLevel(w.server,
                    new ResourceKey<>(new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", "the_nether")));
            Zombie gone = w.spawn(new Zombie(w.level), 0.5, 8.5, 0F);
            Zombie stays = w.spawn(new Zombie(w.level), 4.5, 8.5, 0F);
            Zombie away = nether.spawn(new Zombie(nether), 0.5, 64, 0.5, 0F);
            // Suppression creates tracked state for each zombie, which is what the checks below
            // look for.
            for (Zombie z : new Zombie[] {gone, stays, away}) StealthApi.suppressDetection(z, 1000);
            gone.m_146870_();
            assertTrue(StealthAwarenessTracker.get(gone).isEmpty());
            assertTrue(StealthAwarenessTracker.get(stays).isPresent());
            // Unloading drops the state of the zombie in this level only, not the one in the other
            // level.
            w.level.unload();
            assertTrue(StealthAwarenessTracker.get(stays).isEmpty());
            assertTrue(StealthAwarenessTracker.get(away).isPresent());
            w.server.stop();
            assertTrue(StealthAwarenessTracker.get(away).isEmpty());
        }
    }

    @Test
    void gameTimeGoingBackDropsTheCombatWindowAndQueuedSounds() {
        try (TestWorld w = new TestWorld()) {
            Vec3 first = new Vec3(0.5, 64, -8.5), second = new Vec3(-3.5, 64, -8.5);
            // Starting at 1000 makes the later set to 0 a backward jump.
            w.level.setGameTime(1000);
            // The wall keeps the first zombie from seeing the player, so it reacts only to sound.
            w.wall(-8, -2, 8, -2, Blocks.STONE);
            Zombie ear = w.spawn(new Zombie(w.level), 0.5, -4.5, 180F);
            Zombie hit = w.spawn(new Zombie(w.level), 8.5, 8.5, 0F);
            StealthApi.emitSound(w.level, first, 8, 1F, true);
            w.ticks(25);
            // Twenty-five ticks let the zombie walk to within 0.3 of the sound.
            assertEquals(0, ear.m_20182_().m_82554_(first), 0.3);
            hit.m_6469_(new DamageSource(w.player), 1F);
            // The hit doubles the zombie's visual multiplier towards the player.
            assertEquals(2F, CombatAwareness.visualMultiplier(hit, w.player));
            StealthApi.emitSound(w.level, second, 8, 1F, true);
            // Time moves back before any tick handles the second sound, and the multiplier returns
            // to 1 at once.
            w.level.setGameTime(0);
            assertEquals(1F, CombatAwareness.visualMultiplier(hit, w.player));
            w.ticks(1);
            // After a tick, the last known position is still exactly the first sound, so the
            // queued second sound was never delivered.
            assertEquals(0, StealthApi.getAwareness(ear).orElseThrow().lastKnownPosition().orElseThrow().m_82554_(first), 1e-9);
        }
    }
}
