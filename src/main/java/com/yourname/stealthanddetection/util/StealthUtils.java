/*
 * Sums stealth values from a player's equipment and turns them into a detection modifier and an
 * item tooltip line. Only items implementing StealthValueProvider contribute; any other stack,
 * empty or null, counts as zero.
 */
package com.yourname.stealthanddetection.util;

import com.yourname.stealthanddetection.api.StealthValueProvider;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class StealthUtils {

    private static final float MIN_MODIFIER = 0.1F;

    private StealthUtils() {
    }

    public static float getTotalStealth(Player player) {
        float total = 0.0F;
        // Adds the stacks from m_6168_, then those from m_21205_ and m_21206_; negative values
        // reduce the total.
        for (ItemStack armor : player.m_6168_()) {
            total += getStealthValue(armor, player);
        }
        total += getStealthValue(player.m_21205_(), player);
        total += getStealthValue(player.m_21206_(), player);
        return total;
    }

    public static float getStealthModifier(Player player) {
        // Adds 1 to the total and floors the result at MIN_MODIFIER: total 0.3 gives 1.3, while
        // total -0.95 gives 0.05 and so becomes 0.1.
        float modifier = 1.0F + getTotalStealth(player);
        return modifier <= 0.0F ? MIN_MODIFIER : Math.max(MIN_MODIFIER, modifier);
    }

    public static float getStealthValue(ItemStack stack, @Nullable LivingEntity wearer) {
        if (stack == null || stack.m_41619_()) {
            return 0.0F;
        }

        Item item = stack.m_41720_();
        if (item instanceof StealthValueProvider provider) {
            return provider.getStealthValue(stack, wearer);
        }
        return 0.0F;
    }

    @Nullable
    public static Component createAttributeComponent(float stealthValue) {
        // Zero yields null so callers can skip the tooltip line.
        if (stealthValue == 0.0F) {
            return null;
        }

        // The sign lives in the translation key, so the number shown is the magnitude: -0.25 uses
        // the take key with 0.25 in red, 0.5 uses the plus key with 0.5 in blue.
        double displayValue = Math.abs(stealthValue);
        MutableComponent attributeName = Component.m_237115_("attribute.stealthanddetection.stealth");
        String translationKey = stealthValue > 0.0F
                ? "attribute.modifier.plus.0"
                : "attribute.modifier.take.0";
        MutableComponent component = Component.m_237110_(
                translationKey,
                ItemStack.f_41584_.format(displayValue),
                attributeName
        );
        ChatFormatting color = stealthValue > 0.0F ? ChatFormatting.BLUE : ChatFormatting.RED;
        return component.m_130940_(color);
    }
}
