/*
 * Tests the sound side of detection. SoundNoiseProfile.forSound sorts a sound id, category and
 * volume into a family with radius, intensity and whether hearers investigate, or rejects it.
 * WorldSoundTracker keeps a per-level pending queue that merges nearby sounds, holds 128 entries,
 * prefers stronger sounds when full and spends fixed per-tick budgets on lookups, probes and
 * paths. SoundPropagation.transmission multiplies losses through the blocks between two points.
 * Sounds here are emitted with no source entity, and zombies react once a tick has worked through
 * the queue.
 */
package com.yourname.stealthanddetection.ai;

import static com.yourname.stealthanddetection.ai.WorldSoundTracker.*;
import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.config.SoundConfig;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SoundRulesTest {
    /**
     * Flattens a profile to "family radius intensity investigate", or null when the sound is
     * ignored; the listed extra id is treated as a gun, with 30 passed as gun radius.
     */
    static String kind(String id, String category, float volume) {
        SoundNoiseProfile p = SoundNoiseProfile.forSound(id, category, volume, 30, List.of("mymod:boom"));
        return p == null ? null : p.family() + " " + p.radius() + " " + p.intensity() + " " + p.investigate();
    }

    @Test
    void soundsAreSortedIntoFamiliesScaledByVolume() {
        // Guns reach 30 at volume 1; at 0.25 radius halves to 15 and intensity to 0.25 while still
        // drawing investigation, and volume 4 stays at 30 and 1.0, so loudness above 1 does not
        // extend a gun.
        assertEquals("gun 30.0 1.0 true", kind("mymod:boom", "PLAYERS", 1));
        assertEquals("gun 15.0 0.25 true", kind("tacz:gun.shoot", "PLAYERS", 0.25F));
        assertEquals("gun 30.0 1.0 true", kind("cgm:item.shotgun.fire", "PLAYERS", 4));
        assertEquals("item 5.0 1.0 false", kind("tacz:gun.reload", "PLAYERS", 1));
        // Echo and distant firing variants and another shot id are ignored, as are the MUSIC and
        // AMBIENT categories, hostile mob sounds and a furnace loop.
        assertNull(kind("tacz:gun.shoot_echo", "PLAYERS", 1));
        assertNull(kind("musketmod:musket_fire_distant", "PLAYERS", 1));
        assertNull(kind("gunfireoverhaul:shot", "PLAYERS", 1));
        assertNull(kind("minecraft:block.chest.open", "MUSIC", 1));
        assertNull(kind("minecraft:block.chest.open", "AMBIENT", 1));
        assertNull(kind("minecraft:entity.zombie.ambient", "HOSTILE", 1));
        assertNull(kind("minecraft:block.furnace.fire_crackle_loop", "BLOCKS", 1));
        // An explosion reaches 24 at volume 1 and 64 at volume 16.
        assertEquals("explosion 24.0 1.0 true", kind("minecraft:entity.generic.explode", "BLOCKS", 1));
        assertEquals("explosion 64.0 1.0 true", kind("minecraft:entity.generic.explode", "BLOCKS", 16));
        assertEquals("item 5.0 1.0 false", kind("minecraft:entity.item.pickup", "PLAYERS", 1));
        assertEquals("action 6.0 1.0 false", kind("minecraft:block.stone.place", "BLOCKS", 1));
        assertEquals("action 12.0 1.0 true", kind("minecraft:block.chest.open", "BLOCKS", 1));
        assertEquals("action 6.0 0.25 false", kind("minecraft:block.wooden_door.open", "BLOCKS", 0.25F));
        assertEquals("step 7.0 1.0 false", kind("minecraft:block.grass.step", "PLAYERS", 1));
        assertEquals("impact 14.0 1.0 true", kind("minecraft:entity.player.hurt", "PLAYERS", 1));
        assertEquals("world 8.0 1.0 true", kind("minecraft:block.note_block.harp", "RECORDS", 1));
        // A quiet world sound shrinks: 0.25 gives radius 4, 0.01 gives radius 1 and intensity
        // 0.01, neither investigated; zero and NaN volume are rejected.
        assertEquals("world 4.0 0.25 false", kind("minecraft:block.note_block.harp", "RECORDS", 0.25F));
        assertEquals("world 1.0 0.01 false", kind("minecraft:block.note_block.harp", "RECORDS", 0.01F));
        assertNull(kind("minecraft:block.chest.open", "BLOCKS", 0));
        assertNull(kind("minecraft:block.chest.open", "BLOCKS", Float.NaN));
    }

    /**
     * Static profiles shared by the queue and budget tests: the weaker item landing and a radius 6
     * action that draws investigation.
     */
    static SoundNoiseProfile item = SoundNoiseProfile.itemLanding(), action = SoundNoiseProfile.scaled("action", 6, 1, true, 6);

    @Test
    void pendingSoundsMergeAndTheQueueKeepsTheStrongest() {
        try (TestWorld w = new TestWorld()) {
            Zombie zombie = w.spawn(new Zombie(w.level), 0.5, 0.5, 0);
            // The two item sounds fall in block (10, 64, 10) and merge, the action in that block
            // is another family and stays, and the guns about 1.41 apart merge, leaving 3.
            emit(w.level, null, new Vec3(10.2, 64, 10.2), item);
            emit(w.level, null, new Vec3(10.8, 64.5, 10.8), item);
            emit(w.level, null, new Vec3(10.5, 64, 10.5), action);
            emit(w.level, null, new Vec3(20.5, 64, 20.5), SoundNoiseProfile.gun(25, 1));
            emit(w.level, null, new Vec3(21.5, 64, 21.5), SoundNoiseProfile.gun(25, 1));
            assertEquals(3, pending(w.level), "same family and block, or guns within 2 blocks, merge");
            w.ticks(1);
            // Full of stronger sounds: a weak one beside the zombie is dropped.
            fill(w, 128, action);
            emit(w.level, null, new Vec3(0.5, 64, 0.5), item);
            assertEquals(128, pending(w.level));
            w.ticks(40);
            assertTrue(StealthAwarenessTracker.get(zombie).isEmpty());
            // Full of weak sounds: a stronger one evicts the oldest weak one, the one beside the zombie.
            emit(w.level, null, new Vec3(0.5, 64, 0.5), item);
            fill(w, 127, item);
            emit(w.level, null, new Vec3(-20.5, 64, 20.5), action);
            assertEquals(128, pending(w.level));
            w.ticks(40);
            assertTrue(StealthAwarenessTracker.get(zombie).isEmpty());
            // An equal one evicts nothing.
            emit(w.level, null, new Vec3(0.5, 64, 0.5), item);
            fill(w, 128, item);
            w.ticks(40);
            assertTrue(StealthAwarenessTracker.get(zombie).isPresent());
        }
    }

    static void fill(TestWorld w, int count, SoundNoiseProfile profile) {
        for (int i = 0; i < count; i++) emit(w.level, null, new Vec3(i - 64, 64, -20.5), profile);
    }

    @Test
    void perTickBudgetsForDiscoveriesProbesAndPaths() {
        try (TestWorld w = new TestWorld()) {
            // Six items three blocks apart do not merge; flush looks up four, leaving two pending.
            for (int i = 0; i < 6; i++) emit(w.level, null, new Vec3(3 * i, 64, -20), item);
            flush(w.level);
            assertEquals(2, pending(w.level), "four looked up per tick");
            w.ticks(1);
            // Forty zombies in five rows of eight and eight loud sounds just north of them demand
            // more work than the budgets allow: the counters stop at 64 probes and 4 paths, and a
            // further tryNavigation is refused.
            for (int i = 0; i < 40; i++) w.spawn(new Zombie(w.level), i % 8 - 3.5, i / 8 + 8.5, 0);
            var loud = SoundNoiseProfile.scaled("action", 16, 1, true, 16);
            for (int i = 0; i < 8; i++) emit(w.level, null, new Vec3(i - 3.5, 64, 16), loud);
            w.ticks(3);
            assertEquals(64, probes(w.level));
            assertEquals(4, paths(w.level));
            assertFalse(tryNavigation(w.level));
        }
    }

    /**
     * Puts the block midway on a line one block above the floor from z 0.5 to 8.5, then measures
     * what passes along it.
     */
    static float through(TestWorld w, Block block) {
        w.level.setBlock(new BlockPos(0, 65, 4), block);
        return SoundPropagation.transmission(w.level, new Vec3(0.5, 65.5, 0.5), new Vec3(0.5, 65.5, 8.5), w.player);
    }

    @Test
    void wallsAttenuateByMaterial() {
        try (TestWorld w = new TestWorld()) {
            // Single blocks pass stone 0.45, wool 0.08, glass 0.75 and iron 0.30; two blocks
            // multiply, iron then stone giving 0.30 × 0.45 = 0.135, and wool twice, 0.0064, is
            // under 1 % and so 0.
            assertEquals(1.0F, through(w, Blocks.AIR));
            assertEquals(0.45F, through(w, Blocks.STONE), 1e-6);
            assertEquals(0.08F, through(w, Blocks.WOOL), 1e-6);
            assertEquals(0.75F, through(w, Blocks.GLASS), 1e-6);
            assertEquals(0.30F, through(w, Blocks.IRON_BLOCK), 1e-6);
            w.level.setBlock(new BlockPos(0, 65, 6), Blocks.STONE);
            assertEquals(0.135F, through(w, Blocks.IRON_BLOCK), 1e-6);
            w.level.setBlock(new BlockPos(0, 65, 6), Blocks.WOOL);
            assertEquals(0.0F, through(w, Blocks.WOOL), "below 1 % is silence");
            // With occlusion off stone passes everything; it is turned back on before the chunk
            // case.
            SoundConfig.OCCLUSION.set(false);
            assertEquals(1.0F, through(w, Blocks.STONE));
            SoundConfig.OCCLUSION.set(true);
            // With the loaded chunk radius at 0, a line out to x 20.5 passes nothing.
            w.level.setLoadedChunkRadius(0);
            assertEquals(0.0F, SoundPropagation.transmission(w.level, new Vec3(0.5, 65.5, 0.5), new Vec3(20.5, 65.5, 0.5), w.player));
        }
    }
}
