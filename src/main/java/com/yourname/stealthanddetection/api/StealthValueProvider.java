/*
 * Contract for supplying a stealth value for an item stack, optionally given a living entity,
 * which may be null.
 */
package com.yourname.stealthanddetection.api;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface StealthValueProvider {
    float getStealthValue(ItemStack stack, @Nullable LivingEntity entity);
}
