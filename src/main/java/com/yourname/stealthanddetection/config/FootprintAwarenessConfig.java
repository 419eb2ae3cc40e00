/*
 * Defines the track-evidence settings in a [footprintAwareness] section. Forge corrects numeric
 * values that fall outside the ranges given below, so readers can rely on those bounds.
 */
package com.yourname.stealthanddetection.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class FootprintAwarenessConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.DoubleValue RANGE;
    public static final ForgeConfigSpec.IntValue LIFETIME;
    public static final ForgeConfigSpec.IntValue FRESH_TICKS;
    public static final ForgeConfigSpec.IntValue MAX_MARKS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("footprintAwareness");
        ENABLED = builder.comment("Human enemies inspect unfamiliar ground tracks without identifying their author.").define("enabled", true);
        // A double from 2 to 16 blocks, default 8.
        RANGE = builder.comment("Maximum visible-track inspection range. Tracking travel remains limited to eight blocks.").defineInRange("range", 8.0, 2.0, 16.0);
        // 100 to 1200 ticks with a default of 600, which is 5 to 60 seconds at 20 ticks per
        // second.
        LIFETIME = builder.comment("Server evidence lifetime; not the lifetime of decorative client tracks.").defineInRange("lifetimeTicks", 600, 100, 1200);
        // The default of 200 ticks is one third of the default 600-tick evidence lifetime.
        FRESH_TICKS = builder.comment("Only connected tracks younger than this can guide a short investigation.").defineInRange("freshTicks", 200, 40, 600);
        // 64 to 2048 marks, default 512.
        MAX_MARKS = builder.comment("Maximum temporary evidence per dimension; each author retains at most 32 marks.").defineInRange("maxMarks", 512, 64, 2048);
        builder.pop();
        SPEC = builder.build();
    }

    private FootprintAwarenessConfig() {}
}
