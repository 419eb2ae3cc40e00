/*
 * Sets the mod up at load time. The constructor takes the mod event bus and registers the particle
 * deferred register on it, then schedules firearm sound compatibility setup for common setup. It
 * then registers the network channel and binds five config specs, three client-side and two
 * server-side, each to its own TOML file.
 */
package com.yourname.stealthanddetection;

import com.yourname.stealthanddetection.compat.FirearmSoundCompat;
import com.yourname.stealthanddetection.config.FocusConfig;
import com.yourname.stealthanddetection.config.FootprintAwarenessConfig;
import com.yourname.stealthanddetection.config.FootprintConfig;
import com.yourname.stealthanddetection.config.IndicatorConfig;
import com.yourname.stealthanddetection.config.SoundConfig;
import com.yourname.stealthanddetection.network.StealthChannel;
import com.yourname.stealthanddetection.registry.ModParticleTypes;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Common entry point. Wires deferred registries, the network channel and binds config specs.
 */
@Mod(StealthAndDetection.MOD_ID)
public final class StealthAndDetection {

    public static final String MOD_ID = "stealthanddetection";

    public StealthAndDetection() {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();

        ModParticleTypes.PARTICLE_TYPES.register(bus);
        // enqueueWork runs FirearmSoundCompat.initialize on the main thread after common setup,
        // because Forge may dispatch setup events to mods in parallel.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(FirearmSoundCompat::initialize));

        StealthChannel.register();

        // Client specs load as the client starts. The two SERVER specs are loaded per world, so
        // SoundConfig and FootprintAwarenessConfig values can only be read once a world is
        // running.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.CLIENT,
                IndicatorConfig.SPEC,
                "stealthanddetection-indicators-client.toml");

        ModLoadingContext.get().registerConfig(
                ModConfig.Type.SERVER,
                SoundConfig.SPEC,
                "stealthanddetection-sound-server.toml");

        ModLoadingContext.get().registerConfig(
                ModConfig.Type.SERVER,
                FootprintAwarenessConfig.SPEC,
                "stealthanddetection-footprint-awareness-server.toml");

        ModLoadingContext.get().registerConfig(
                ModConfig.Type.CLIENT,
                FootprintConfig.SPEC,
                "stealthanddetection-footprints-client.toml");

        ModLoadingContext.get().registerConfig(
                ModConfig.Type.CLIENT,
                FocusConfig.SPEC,
                "stealthanddetection-focus-client.toml");
    }
}
