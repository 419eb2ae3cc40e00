/*
 * Holds the footprint display settings in a [footprints] section: visibility and opacity, lifetime
 * and range, limits on how many creatures and prints are processed, and an entity-type blacklist.
 * Most values are public and read directly. The blacklist is private and consulted only through
 * isBlacklisted, which reads the current list on each call rather than keeping a copy.
 */
package com.yourname.stealthanddetection.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public final class FootprintConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue HIGHLIGHT_IN_FOCUS;
    public static final ForgeConfigSpec.IntValue LIFETIME_TICKS;
    public static final ForgeConfigSpec.DoubleValue OPACITY;
    public static final ForgeConfigSpec.DoubleValue FOCUS_OPACITY;
    public static final ForgeConfigSpec.DoubleValue SURFACE_OFFSET;
    public static final ForgeConfigSpec.IntValue RANGE;
    public static final ForgeConfigSpec.IntValue MAX_TRACKED_ENTITIES;
    public static final ForgeConfigSpec.IntValue CROWDED_THRESHOLD;
    public static final ForgeConfigSpec.IntValue CROWDED_ENTITIES;
    public static final ForgeConfigSpec.IntValue MAX_NEW_PER_TICK;
    public static final ForgeConfigSpec.IntValue MAX_ACTIVE;
    public static final ForgeConfigSpec.IntValue BRIEF_LIFETIME_TICKS;
    public static final ForgeConfigSpec.IntValue BRIEF_MAX_ACTIVE;
    public static final ForgeConfigSpec.BooleanValue PAUSE_DURING_COMBAT;

    /**
     * Private so that callers go through isBlacklisted and its case-insensitive match rather than
     * comparing list entries themselves.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("footprints");
        ENABLED = builder.comment("Show footprints from nearby living entities.").define("enabled", true);
        HIGHLIGHT_IN_FOCUS = builder.comment("Highlight visible footprints during focused observation.").define("highlightInFocus", true);
        // Normal and focused opacity are independent fractions from 0 to 1, with defaults of 0.22
        // and 0.55.
        OPACITY = builder.comment("Normal footprint opacity; lower values are more transparent.").defineInRange("opacity", 0.22D, 0.0D, 1.0D);
        FOCUS_OPACITY = builder.comment("Focused footprint opacity, rendered as a single layer.").defineInRange("focusOpacity", 0.55D, 0.0D, 1.0D);
        // 0.002 to 0.05 blocks, default 0.015.
        SURFACE_OFFSET = builder.comment("Height above the collision surface, in blocks, to prevent z-fighting.").defineInRange("surfaceOffset", 0.015D, 0.002D, 0.05D);
        // 20 to 12000 ticks; the default of 1000 is 50 seconds.
        LIFETIME_TICKS = builder.comment("Footprint lifetime in ticks; 20 ticks is one second.").defineInRange("lifetimeTicks", 1000, 20, 12000);
        RANGE = builder.comment("Only generate and draw footprints within this many blocks of the viewer.").defineInRange("range", 32, 8, 64);
        // 1 to 64 creatures, default 2.
        MAX_TRACKED_ENTITIES = builder.comment("Maximum nearby non-player creatures with priority trails. Players, including yourself, always have independent long trails.").defineInRange("maxTrackedEntities", 2, 1, 64);
        CROWDED_THRESHOLD = builder.comment("Nearby creature count that enables crowd reduction.").defineInRange("crowdedThreshold", 24, 4, 128);
        CROWDED_ENTITIES = builder.comment("Maximum priority non-player creatures in crowds; their footsteps generate half as often. Players are unaffected.").defineInRange("crowdedEntities", 2, 1, 32);
        // 1 to 8 per tick, default 1.
        MAX_NEW_PER_TICK = builder.comment("Maximum ground checks/new footprints per tick, halved in crowds.").defineInRange("maxNewPerTick", 1, 1, 8);
        // 32 to 2048 particles, default 256.
        MAX_ACTIVE = builder.comment("Maximum retained footprint particles. Oldest prints are removed at the limit.").defineInRange("maxActive", 256, 32, 2048);
        BRIEF_LIFETIME_TICKS = builder.comment("Other creatures leave sparse tracks that fade throughout this lifetime; 120 ticks is six seconds.").defineInRange("briefLifetimeTicks", 120, 20, 1200);
        // 0 to 512 brief tracks, default 64.
        BRIEF_MAX_ACTIVE = builder.comment("Maximum brief tracks, capped at one quarter of maxActive. Zero disables brief tracks.").defineInRange("briefMaxActive", 64, 0, 512);
        PAUSE_DURING_COMBAT = builder.comment("Pause creature prints briefly during actual hits/attacks. Players keep leaving prints; chasing or fleeing alone also leaves prints.").define("pauseDuringCombat", true);
        BLACKLIST = builder.comment("Non-player entity type IDs that should never spawn footprints (e.g. \"minecraft:slime\"). Players always leave trails.")
                .defineListAllowEmpty("blacklist", List.of("minecraft:slime"), entry -> entry instanceof String);
        builder.pop();
        SPEC = builder.build();
    }

    private FootprintConfig() {}

    /**
     * Scans the current blacklist in order and returns true on the first entry equal to the full
     * namespace:path string, ignoring case. Example: the entry "Minecraft:Slime" matches the ID
     * minecraft:slime. An empty list returns false.
     */
    public static boolean isBlacklisted(ResourceLocation id) {
        String entityId = id.toString();
        for (String blocked : BLACKLIST.get()) {
            if (blocked.equalsIgnoreCase(entityId)) {
                return true;
            }
        }
        return false;
    }
}
