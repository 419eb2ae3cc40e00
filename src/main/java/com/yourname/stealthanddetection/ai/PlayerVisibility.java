/*
 * Rates how visible a player is to mobs. canDetect needs a player that passes isEligible and a
 * visual multiplier above zero. When the m_20145_ check is false the multiplier is 1. Otherwise
 * any non-empty stack from m_6168_ gives 0.9, a weapon in either hand gives 0.5, and nothing at
 * all gives 0, which makes the player undetectable.
 */
package com.yourname.stealthanddetection.ai;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.common.ToolActions;

public final class PlayerVisibility {
    public static final TagKey<Item> WEAPONS = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("stealthanddetection", "visibility/weapons"));

    private PlayerVisibility() {
    }

    public static boolean isEligible(Player player) {
        return player != null
                && player.m_6084_()
                && !player.m_5833_()
                && !player.m_150110_().f_35937_;
    }

    public static boolean canDetect(Player player) {
        return isEligible(player) && visualMultiplier(player) > 0.0F;
    }

    public static float visualMultiplier(Player player) {
        if (!player.m_20145_()) {
            return 1.0F;
        }
        for (ItemStack armor : player.m_6168_()) {
            if (!armor.m_41619_()) {
                return 0.9F;
            }
        }
        return isWeapon(player.m_21205_()) || isWeapon(player.m_21206_()) ? 0.5F : 0.0F;
    }

    /**
     * A weapon is a sword, axe, projectile weapon or trident, anything in the visibility/weapons
     * item tag, or any stack that can perform the sword sweep tool action.
     */
    public static boolean isWeapon(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        Item item = stack.m_41720_();
        return item instanceof SwordItem
                || item instanceof AxeItem
                || item instanceof ProjectileWeaponItem
                || item instanceof TridentItem
                || stack.m_204117_(WEAPONS)
                || stack.canPerformAction(ToolActions.SWORD_SWEEP);
    }
}
