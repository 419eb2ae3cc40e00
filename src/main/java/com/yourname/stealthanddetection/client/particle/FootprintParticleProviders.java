/*
 * Registers client particle providers on the mod event bus: the normal footprint type uses the
 * provider's sprite-set constructor, and the brief type passes true as an extra flag.
 */
package com.yourname.stealthanddetection.client.particle;

import com.yourname.stealthanddetection.registry.ModParticleTypes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs on the MOD bus, since particle provider registration happens during mod loading.
 */
@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FootprintParticleProviders {
    private FootprintParticleProviders() {}

    @SubscribeEvent
    public static void register(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticleTypes.FOOTPRINT.get(), FootprintParticle.Provider::new);
        event.registerSpriteSet(ModParticleTypes.BRIEF_FOOTPRINT.get(), sprites -> new FootprintParticle.Provider(sprites, true));
    }
}
