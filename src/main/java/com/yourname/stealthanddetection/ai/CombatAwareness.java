/*
 * Stamps, per player, the time of firsthand combat between that player and a hostile, non-allied
 * mob. onDamage records the stamp and emits an impact sound through WorldSoundTracker.
 * visualMultiplier reads the stamp and expires it: for 100 ticks, hostile observers within 16
 * blocks get a 2.0 multiplier against that player. Entries sit in a weak map keyed by player, so
 * they do not keep the player object alive.
 */
package com.yourname.stealthanddetection.ai;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Brief visual advantage for hostile mobs after firsthand combat with a player. */
public final class CombatAwareness {
    /**
     * Holds one entry per player; a new stamp replaces the old one.
     */
    private static final Map<Player, Context> RECENT = new WeakHashMap<>();
    public static final double RADIUS = 16.0;
    public static final int RECENT_COMBAT_TICKS = 100;
    public static final float VISUAL_MULTIPLIER = 2.0F;

    private CombatAwareness() {
    }

    public static void onDamage(LivingEntity damaged, DamageSource source, float amount) {
        // Client levels are ignored. Zero, negative and NaN damage are also ignored, since
        // !(amount > 0) is true for NaN.
        if (!(damaged.m_9236_() instanceof ServerLevel level) || !(amount > 0.0F)) {
            return;
        }
        Player player = null;
        if (damaged instanceof Mob target
                && StealthMobRules.isHostile(target)
                && source.m_7639_() instanceof Player attacker
                && !target.m_7307_(attacker)) {
            player = attacker;
        } else if (damaged instanceof Player defender
                && source.m_7639_() instanceof Mob attacker
                && StealthMobRules.isHostile(attacker)
                && !attacker.m_7307_(defender)) {
            player = defender;
        } else {
            return;
        }
        if (!player.m_6084_() || player.m_5833_() || player.m_150110_().f_35937_) {
            return;
        }
        // Overlapping combat refreshes the window instead of stacking the advantage.
        RECENT.put(player, new Context(level.m_46472_(), level.m_46467_()));
        WorldSoundTracker.emit(
                level,
                damaged,
                damaged.m_20182_().m_82520_(0.0, 0.5, 0.0),
                SoundNoiseProfile.scaled("impact", RADIUS, 1.0F, true, 32.0));
    }

    /**
     * Returns 2.0 only when a stamp exists and was made in the player's current dimension. The
     * observer must also be a hostile, non-allied mob in the same level within 16 blocks (squared
     * distance 256). Otherwise it returns 1.0.
     */
    public static float visualMultiplier(Mob observer, Player player) {
        Context context = RECENT.get(player);
        if (context == null
                || observer.m_9236_() != player.m_9236_()
                || !context.dimension.equals(player.m_9236_().m_46472_())
                || !StealthMobRules.isHostile(observer)
                || observer.m_7307_(player)
                || observer.m_20280_(player) > RADIUS * RADIUS) {
            return 1.0F;
        }
        // Example: a stamp at tick 1000 gives age 99 at tick 1099 and returns 2.0. At tick 1100
        // the entry is removed. A negative age, when game time has gone backwards, also removes
        // it.
        long age = player.m_9236_().m_46467_() - context.tick;
        if (age < 0 || age >= RECENT_COMBAT_TICKS) {
            RECENT.remove(player);
            return 1.0F;
        }
        return VISUAL_MULTIPLIER;
    }

    private record Context(ResourceKey<Level> dimension, long tick) {
    }
}
