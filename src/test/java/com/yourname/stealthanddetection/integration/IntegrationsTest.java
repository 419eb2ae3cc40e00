/*
 * Runs a TestWorld with four compat mod ids loaded and checks each hook. A TACZ gunshot must be
 * heard through a wall. Recruits must inspect a stranger's footprints but not their owner's.
 * Corpses and blood pools in sight must start an investigation. The indicator must clear the Epic
 * Fight health bar. JUnit's default lifecycle builds a new instance per test, so each test gets
 * its own world, closed afterwards. state(mob) throws when a mob has no awareness.
 */
package com.yourname.stealthanddetection.integration;

import static org.junit.jupiter.api.Assertions.*;

import com.ironblood.blood.ServerBloodPoolData;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.client.IndicatorTest;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker.AwarenessState;
import com.yourname.stealthanddetection.compat.FirearmSoundCompat;
import com.yourname.stealthanddetection.config.IndicatorConfig;
import dev.ragdollcorpses.server.ServerCorpseManager;
import dev.ragdollcorpses.server.ServerCorpseRecord;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IntegrationsTest {
    private final TestWorld world = new TestWorld("tacz", "recruits", "ragdollcorpses", "iron_and_blood");

    @AfterEach
    void close() { world.close(); }

    private static AwarenessState state(Mob mob) { return StealthAwarenessTracker.get(mob).orElseThrow(); }

    @Test
    void taczShotIsHeardBehindAWall() {
        assertTrue(FirearmSoundCompat.taczActive());
        world.wall(-4, 4, 4, 4, Blocks.STONE);
        Zombie zombie = world.spawn(new Zombie(world.level), 0.5, 8.5, 180);
        world.ticks(5);
        // Before the shot, the wall hides the player, so the zombie has no state.
        assertTrue(StealthAwarenessTracker.get(zombie).isEmpty());
        GunFireEvent.fire(world.player);
        world.ticks(5);
        assertEquals(2, state(zombie).stage());
        // The shot gives stage 2 with a last known position within 2 blocks of the player.
        assertTrue(state(zombie).lastKnownPos().orElseThrow().m_82554_(world.player.m_20182_()) < 2);
    }

    @Test
    void recruitsInspectStrangersTracksButNotTheirOwners() {
        AbstractRecruitEntity stranger = world.spawn(new AbstractRecruitEntity(AbstractRecruitEntity.TYPE, world.level), -2.5, 6.5, 180);
        AbstractRecruitEntity own = world.spawn(new AbstractRecruitEntity(AbstractRecruitEntity.TYPE, world.level), 3.5, 6.5, 180);
        own.setOwner(world.player);
        // Twenty steps of 0.15 go 3 blocks out and twenty come back, leaving footprints near both
        // recruits.
        for (int i = 0; i < 40; i++) {
            world.player.walk(i < 20 ? 0.15 : -0.15, 0);
            world.ticks(1);
        }
        assertTrue(state(stranger).inspectingFootprints());
        // Facing west, the stranger is 6 blocks to the left and 3 ahead; its suspicion is drawn in the footprint colour.
        IndicatorTest.assertFill(IndicatorTest.icons(world, -6, -3), 0x50C0FF, 0.324 * Math.min(0.15F, state(stranger).detection()));
        // The owned recruit may have no state at all; orElse(false) covers that case as well as a
        // state that is not inspecting.
        assertFalse(StealthAwarenessTracker.get(own).map(AwarenessState::inspectingFootprints).orElse(false));
    }

    @Test
    void corpsesInSightAreInvestigatedOnce() {
        world.player.setCreative(true); // unseen by mobs, so only corpses count
        // The wall stands between the second zombie and its corpse at z 12.
        world.wall(12, 9, 20, 9, Blocks.STONE);
        Zombie seeing = world.spawn(new Zombie(world.level), -12.5, 6.5, 0);
        Zombie walled = world.spawn(new Zombie(world.level), 16.5, 6.5, 0);
        ServerCorpseManager.add(world.level, new ServerCorpseRecord(world.level, new Vec3(-12.5, 64, 12)));
        ServerCorpseManager.add(world.level, new ServerCorpseRecord(world.level, new Vec3(16.5, 64, 12)));
        world.ticks(2);
        assertEquals(2, state(seeing).stage());
        assertTrue(state(seeing).inspectingEvidence());
        assertTrue(StealthAwarenessTracker.get(walled).isEmpty());
        world.ticks(220); // evidence and detection run out; the seen corpse is not noticed again
        assertTrue(StealthAwarenessTracker.get(seeing).isEmpty());
    }

    @Test
    void visibleBloodIsInvestigatedWashedOutBloodIsNot() {
        Zombie seeing = world.spawn(new Zombie(world.level), -8.5, 6.5, 0);
        Zombie washed = world.spawn(new Zombie(world.level), 8.5, 6.5, 0);
        ServerBloodPoolData data = ServerBloodPoolData.get(world.level);
        for (int i = 0; i < 6; i++) {
            // Pools 0 to 2 lie at x -9, -8.5 and -8 with dilution 0.2. Pools 3 to 5 lie at x 8,
            // 8.5 and 9 with dilution 0.99; for example, i = 4 gives 8 + 1 × 0.5 = 8.5.
            data.add(new ServerBloodPoolData.Pool(i, (i < 3 ? -9 : 8) + i % 3 * 0.5, 64, 10, i < 3 ? 0.2F : 0.99F, 0,
                    Direction.UP, new ServerBloodPoolData.Support(64)));
        }
        world.ticks(2);
        assertEquals(2, state(seeing).stage());
        assertTrue(state(seeing).inspectingEvidence());
        // The heavily diluted pools raise no state in the zombie near them.
        assertTrue(StealthAwarenessTracker.get(washed).isEmpty());
    }

    @Test
    void indicatorSitsAboveEpicFightHealthBar() {
        IndicatorConfig.HEAD_GAP.set(0.0);
        IndicatorConfig.AVOID_EPIC_FIGHT_TARGET.set(false);
        Zombie zombie = world.spawn(new Zombie(world.level), 0.5, 8.5, 180);
        world.ticks(5);
        zombie.setHealth(10);
        double lowest = IndicatorTest.icons(world, 0, -8).stream().mapToDouble(v -> v.y()).min().orElseThrow();
        // barTop is a height measured from the zombie's base.
        double barTop = zombie.m_20206_() + 0.25 + 0.048828125;
        // The lowest icon vertex is camera-relative, so it is shifted by the two positions before
        // being compared with barTop.
        assertTrue(lowest + world.player.m_146892_().f_82480_ - zombie.m_20186_() > barTop);
    }
}
