/*
 * Classifies mobs as hostile for the stealth AI. Two entity-type tags in the stealthanddetection
 * namespace override the default rule, which counts a mob as hostile when it implements Enemy but
 * not NeutralMob.
 */
package com.yourname.stealthanddetection.ai;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;

public final class StealthMobRules
{
    public static final TagKey<EntityType<?>> REACTION_ONLY = tag("awareness/reaction_only");

    public static final TagKey<EntityType<?>> FULL_AWARENESS = tag("awareness/full_awareness");

    private StealthMobRules()
    {
    }

    public static boolean isHostile(final Mob mob)
    {
        // Tag checks run before the interface test, and REACTION_ONLY is checked first, so it wins
        // when a type carries both tags.
        if (mob.m_6095_().m_204039_(REACTION_ONLY)) return false;
        if (mob.m_6095_().m_204039_(FULL_AWARENESS)) return true;
        return mob instanceof Enemy && !(mob instanceof NeutralMob);
    }

    private static TagKey<EntityType<?>> tag(final String path)
    {
        return TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("stealthanddetection", path));
    }
}
