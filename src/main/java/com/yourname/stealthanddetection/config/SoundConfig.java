/*
 * Defines the hearing settings in a [sound] section: master toggles, which sound sources count,
 * the gunshot radius and extra gun sound IDs, and the fraction of sound each class of barrier lets
 * through. Callers read these fields when they need them; FirearmSoundCompat, for example, reads
 * GUNSHOT_RADIUS for each shot.
 */
package com.yourname.stealthanddetection.config;

import com.yourname.stealthanddetection.ai.SoundNoiseProfile;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SoundConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue OCCLUSION;
    public static final ForgeConfigSpec.BooleanValue BLOCK_ACTIONS;
    public static final ForgeConfigSpec.BooleanValue PROJECTILE_DISTRACTIONS;
    public static final ForgeConfigSpec.DoubleValue WALL_TRANSMISSION;
    public static final ForgeConfigSpec.DoubleValue SOFT_TRANSMISSION;
    public static final ForgeConfigSpec.DoubleValue LIGHT_TRANSMISSION;
    public static final ForgeConfigSpec.DoubleValue HEAVY_TRANSMISSION;
    public static final ForgeConfigSpec.BooleanValue WORLD_SOUNDS;
    public static final ForgeConfigSpec.DoubleValue GUNSHOT_RADIUS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GUN_SOUNDS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("sound");
        ENABLED = builder.define("enabled", true);
        WORLD_SOUNDS = builder.comment("React to server sound events; music, ambience and gunfire echoes are ignored.").define("worldSounds", true);
        // 8 to 64 blocks, default 25.
        GUNSHOT_RADIUS = builder.comment("Maximum gunshot hearing radius. Hearing investigates the sound position, never directly grants a target.")
                .defineInRange("gunshotRadius", 25.0D, 8.0D, 64.0D);
        // The default list is SoundNoiseProfile.DEFAULT_GUN_SOUNDS. Entries are only checked for
        // being Strings, so an ID that matches no sound is kept but never matches.
        GUN_SOUNDS = builder.comment("Additional firing sound IDs treated as gunshots.")
                .defineListAllowEmpty("gunSounds", SoundNoiseProfile.DEFAULT_GUN_SOUNDS, value -> value instanceof String);
        OCCLUSION = builder.comment("Attenuate each intersected barrier without loading new chunks.").define("occlusion", true);
        BLOCK_ACTIONS = builder.define("blockActions", true);
        PROJECTILE_DISTRACTIONS = builder.comment("Snowballs, eggs and tagged projectile impacts attract hostile mobs.")
                .define("projectileDistractions", true);
        // Each transmission value is a fraction from 0 to 1, where 1 passes sound unchanged and 0
        // passes none.
        WALL_TRANSMISSION = builder.comment("Fraction transmitted through each ordinary solid block.").defineInRange("wallTransmission", 0.45D, 0.0D, 1.0D);
        // The default of 0.08 makes soft materials the strongest damper of the four classes; light
        // barriers, at 0.75, are the weakest.
        SOFT_TRANSMISSION = builder.comment("Wool and sound-absorbing materials.").defineInRange("softTransmission", 0.08D, 0.0D, 1.0D);
        LIGHT_TRANSMISSION = builder.comment("Glass, foliage and light barriers.").defineInRange("lightTransmission", 0.75D, 0.0D, 1.0D);
        HEAVY_TRANSMISSION = builder.comment("Metal and heavy barriers.").defineInRange("heavyTransmission", 0.30D, 0.0D, 1.0D);
        builder.pop();
        SPEC = builder.build();
    }

    private SoundConfig() {}
}
