/*
 * Tests how seeing the player builds detection. watch spawns a zombie eight blocks south of the
 * player facing him, applies a setup, runs the ticks and records each tick's stage, asserting on
 * every tick that the zombie targets the player exactly when at stage 3. The tests cover the rise
 * through the stages for an exposed player, the cases that hide him entirely, how stealth values,
 * armour and weapons on an invisible player scale the gain, and the doubled sight after the player
 * hits a zombie.
 */
package com.yourname.stealthanddetection.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.api.StealthApi;
import com.yourname.stealthanddetection.api.StealthValueProvider;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.Team;
import org.junit.jupiter.api.Test;

class SightTest {
    /**
     * Static and cleared at the start of each watch call, so it holds only the last call's record
     * and must be read straight after it.
     */
    static final StringBuilder stages = new StringBuilder();

    /** A zombie 8 blocks south of the player facing him: its detection after the ticks; stages gets each tick's stage. */
    static float watch(int ticks, BiConsumer<TestWorld, Zombie> setup) {
        stages.setLength(0);
        try (TestWorld w = new TestWorld()) {
            Zombie z = w.spawn(new Zombie(w.level), 0.5, 8.5, 180F);
            setup.accept(w, z);
            float detection = 0;
            for (int t = 0; t < ticks; t++) {
                w.ticks(1);
                // No awareness entry counts as stage 0, and as detection 0 below.
                int stage = StealthApi.getAwareness(z).map(StealthApi.Awareness::stage).orElse(0);
                assertEquals(stage == 3, z.m_5448_() == w.player, "target only when alerted");
                stages.append(stage);
                detection = StealthApi.getAwareness(z).map(StealthApi.Awareness::detection).orElse(0F);
            }
            return detection;
        }
    }

    static ItemStack stealth(float value) {
        // The local class captures value, so each call builds a fresh item whose getStealthValue
        // always reports that number.
        class Cloak extends Item implements StealthValueProvider {
            Cloak() { super("test:cloak"); }
            public float getStealthValue(ItemStack stack, LivingEntity entity) { return value; }
        }
        return new ItemStack(new Cloak());
    }

    @Test
    void visiblePlayerInFrontIsSeenThroughStagesAndTargetedOnlyWhenAlerted() {
        assertEquals(1F, watch(60, (w, z) -> {}));
        // The pattern requires stages 0, 1, 2 and 3 in that order, each at least once, with no
        // skip and no fall back.
        assertTrue(stages.toString().matches("0+1+2+3+"), stages::toString);
        Team team = new Team("t");
        // Each setup hides the player completely: a wall between them, the zombie turned to yaw 0
        // so it faces away, creative, spectator, invisible with nothing worn, or both on one team.
        for (BiConsumer<TestWorld, Zombie> hidden : List.<BiConsumer<TestWorld, Zombie>>of(
                (w, z) -> w.wall(-2, 4, 2, 4, Blocks.STONE),
                (w, z) -> z.m_146922_(0F),
                (w, z) -> w.player.setCreative(true),
                (w, z) -> w.player.setSpectator(true),
                (w, z) -> w.player.setInvisible(true),
                (w, z) -> { z.setTeam(team); w.player.setTeam(team); })) {
            assertEquals(0F, watch(60, hidden));
        }
    }

    @Test
    void stealthItemsInvisibilityWithArmourOrWeaponScaleTheSightGain() {
        // Four ticks keep the plain detection well under the cap of 1, so the scaled variants can
        // be compared with it exactly.
        float plain = watch(4, (w, z) -> {});
        // Half a point held and half worn: modifier 2; a negative total floors the modifier at 0.1.
        assertEquals(plain / 2, watch(4, (w, z) -> {
            w.player.setHands(stealth(0.5F), ItemStack.f_41583_);
            w.player.setArmor(0, stealth(0.5F));
        }), 1e-5);
        // The gain is divided by the modifier, so a floor of 0.1 makes it ten times plain, still
        // clamped at 1.
        assertEquals(Math.min(1F, plain * 10), watch(4, (w, z) -> w.player.setArmor(1, stealth(-5F))), 1e-5);
        BiConsumer<TestWorld, Zombie> armour = (w, z) -> {
            w.player.setInvisible(true);
            w.player.setArmor(2, new ItemStack(new Item("minecraft:iron_chestplate")));
        };
        // An invisible player in a chestplate gains 0.9 of plain, yet over 60 ticks still reaches
        // full detection; with a sword in hand instead the gain is half.
        assertEquals(plain * 0.9F, watch(4, armour), 1e-5);
        assertEquals(1F, watch(60, armour));
        assertEquals(plain * 0.5F, watch(4, (w, z) -> {
            w.player.setInvisible(true);
            w.player.setHands(ItemStack.f_41583_, new ItemStack(new SwordItem("minecraft:iron_sword")));
        }), 1e-5);
    }

    @Test
    void hittingAZombieDoublesNearbySightFor100TicksAndMakesAnImpactNoise() {
        float plain = watch(4, (w, z) -> {});
        try (TestWorld w = new TestWorld()) {
            Zombie watcher = w.spawn(new Zombie(w.level), 0.5, 8.5, 180F);
            Zombie hit = w.spawn(new Zombie(w.level), 0.5, -10.5, 180F);
            Zombie ears = w.spawn(new Zombie(w.level), -5.5, -10.5, 90F);
            Zombie far = w.spawn(new Zombie(w.level), 20.5, 0.5, 90F);
            hit.m_6469_(new DamageSource(w.player), 1F);
            w.ticks(1);
            // One tick after the hit the zombie beside the struck one hears it at stage 2, with
            // its last known position at the struck zombie's position raised by 0.5.
            StealthApi.Awareness heard = StealthApi.getAwareness(ears).orElseThrow();
            assertEquals(2, heard.stage());
            assertEquals(0, heard.lastKnownPosition().orElseThrow().m_82554_(hit.m_20182_().m_82520_(0, 0.5, 0)), 1e-9);
            w.ticks(3);
            // All four ticks so far ran with doubled sight, so the watcher's detection is twice
            // plain.
            assertEquals(2 * plain, StealthApi.getAwareness(watcher).orElseThrow().detection(), 1e-5);
            // A zombie 20 blocks away is not affected by the hit.
            assertEquals(1F, CombatAwareness.visualMultiplier(far, w.player));
            // Ninety-nine ticks after the hit the multiplier is still 2; at 100 it is back to 1.
            w.ticks(95);
            assertEquals(2F, CombatAwareness.visualMultiplier(watcher, w.player));
            w.ticks(1);
            assertEquals(1F, CombatAwareness.visualMultiplier(watcher, w.player));
        }
    }
}
