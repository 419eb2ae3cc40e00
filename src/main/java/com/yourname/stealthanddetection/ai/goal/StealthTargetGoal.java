/*
 * Wraps a nearest-attackable-target goal so that a player it selects is accepted only when a
 * supplied predicate agrees, while every other call is forwarded unchanged to the wrapped goal.
 * The gate runs the delegate's own check first and reads the selected entity only after that check
 * has passed.
 */
package com.yourname.stealthanddetection.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class StealthTargetGoal extends Goal {
    private final NearestAttackableTargetGoal<?> delegate;
    /**
     * Consulted only when the delegate has already passed its check and its selected entity is a
     * Player.
     */
    private final Predicate<Player> canTargetPlayer;

    public StealthTargetGoal(NearestAttackableTargetGoal<?> delegate, Predicate<Player> canTargetPlayer) {
        this.delegate = delegate;
        this.canTargetPlayer = canTargetPlayer;
    }

    public NearestAttackableTargetGoal<?> delegate() {
        return this.delegate;
    }

    @Override
    public boolean m_8036_() {
        if (!this.delegate.m_8036_()) return false;
        // Reads the delegate's private field f_26050_ by reflection; a null or non-player value
        // makes the instanceof test fail, so the goal is allowed and only players are filtered.
        LivingEntity selected = ObfuscationReflectionHelper.getPrivateValue(NearestAttackableTargetGoal.class, this.delegate, "f_26050_");
        return !(selected instanceof Player player) || this.canTargetPlayer.test(player);
    }

    /**
     * These overrides forward straight to the delegate, so apart from the player check the wrapper
     * behaves exactly like the wrapped goal, including its flags and toString.
     */
    @Override public boolean m_8045_() { return this.delegate.m_8045_(); }
    @Override public boolean m_6767_() { return this.delegate.m_6767_(); }
    @Override public boolean m_183429_() { return this.delegate.m_183429_(); }
    @Override public void m_8056_() { this.delegate.m_8056_(); }
    @Override public void m_8041_() { this.delegate.m_8041_(); }
    @Override public void m_8037_() { this.delegate.m_8037_(); }
    @Override public EnumSet<Flag> m_7684_() { return this.delegate.m_7684_(); }
    @Override public void m_7021_(EnumSet<Flag> flags) { this.delegate.m_7021_(flags); }
    @Override public String toString() { return this.delegate.toString(); }
}
