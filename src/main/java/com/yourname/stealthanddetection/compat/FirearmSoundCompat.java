/*
 * Turns gunfire into AI-audible noise by two routes. The first is an optional listener for the
 * TACZ mod's firing event, bound by reflection so that this class loads without that mod. The
 * second is a spawn hook for projectiles whose type is in a mod tag. Both routes emit a gun noise
 * profile through WorldSoundTracker, using the currently configured gunshot radius and a strength
 * of 1.0. initialize takes effect only once per class load, and taczActive stays false until it
 * has registered the listener.
 */
package com.yourname.stealthanddetection.compat;

import com.mojang.logging.LogUtils;
import com.yourname.stealthanddetection.ai.SoundNoiseProfile;
import com.yourname.stealthanddetection.ai.WorldSoundTracker;
import com.yourname.stealthanddetection.config.SoundConfig;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;

public final class FirearmSoundCompat {
    /**
     * Entity type tag with the ID stealthanddetection:sound/firearm_projectiles; it lists the
     * projectile types that projectileSpawn treats as shots.
     */
    public static final TagKey<EntityType<?>> FIREARM_PROJECTILES = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("stealthanddetection", "sound/firearm_projectiles"));

    private static boolean initialized;
    private static boolean taczActive;

    private FirearmSoundCompat() {}

    public static void initialize() {
        if (initialized) {
            return;
        }
        // Set before the mod check, so later calls return at once even when TACZ is absent or
        // registration failed; there is no retry.
        initialized = true;
        if (!ModList.get().isLoaded("tacz")) {
            return;
        }
        try {
            Class<? extends Event> eventClass = Class.forName("com.tacz.guns.api.event.common.GunFireEvent")
                    .asSubclass(Event.class);
            Method shooter = eventClass.getMethod("getShooter");
            Method logicalSide = eventClass.getMethod("getLogicalSide");
            // The reflected methods are looked up once, above, and captured by the listener, so
            // each event costs two invocations rather than two lookups.
            Consumer<Event> listener = event -> {
                try {
                    // Events that are not from the server logical side are dropped, so the noise
                    // is emitted only on the server.
                    if (logicalSide.invoke(event) != LogicalSide.SERVER) {
                        return;
                    }
                    Object value = shooter.invoke(event);
                    if (value instanceof LivingEntity entity && entity.m_9236_() instanceof ServerLevel level) {
                        WorldSoundTracker.emit(level, entity, entity.m_146892_(),
                                SoundNoiseProfile.gun(SoundConfig.GUNSHOT_RADIUS.get(), 1.0F));
                    }
                } catch (ReflectiveOperationException exception) {
                    LogUtils.getLogger().debug("Could not read a TACZ firing event", exception);
                }
            };
            // Registered at lowest priority with cancelled events excluded, so a shot that another
            // listener cancels is not heard. The cast is needed because the event class is only
            // known at runtime.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, (Class<Event>) eventClass, listener);
            taczActive = true;
            LogUtils.getLogger().info("SAD TACZ firing sound listener registered");
        } catch (ReflectiveOperationException | LinkageError exception) {
            LogUtils.getLogger().warn("TACZ firing event unavailable; native sounds and tagged projectiles remain supported", exception);
        }
    }

    public static boolean taczActive() {
        return taczActive;
    }

    public static void projectileSpawn(Projectile projectile, ServerLevel level) {
        // Emits only for tagged types, and only while f_19797_ is zero or less, so a later call
        // for the same projectile stays silent.
        if (!projectile.m_6095_().m_204039_(FIREARM_PROJECTILES) || projectile.f_19797_ > 0) {
            return;
        }
        WorldSoundTracker.emit(level, projectile.m_19749_(), projectile.m_20182_(),
                SoundNoiseProfile.gun(SoundConfig.GUNSHOT_RADIUS.get(), 1.0F));
    }
}
