/*
 * Configures the indicator icons drawn above entities: whether they show, the spacing kept clear
 * of Epic Fight overlays and nameplates, their size, brightness and draw distance, and per-type
 * height corrections. validOffset validates the correction list when Forge loads it and again
 * inside heightOffset. heightOffset maps an entity ID string to its correction, or to zero.
 */
package com.yourname.stealthanddetection.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class IndicatorConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue AVOID_EPIC_FIGHT;
    public static final ForgeConfigSpec.BooleanValue AVOID_EPIC_FIGHT_TARGET;
    public static final ForgeConfigSpec.BooleanValue AVOID_NAMEPLATES;
    public static final ForgeConfigSpec.DoubleValue HEAD_GAP;
    public static final ForgeConfigSpec.DoubleValue SCALE;
    public static final ForgeConfigSpec.DoubleValue BRIGHTNESS;
    public static final ForgeConfigSpec.DoubleValue MAX_DISTANCE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> HEIGHT_OFFSETS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("indicators");
        ENABLED = builder.define("enabled", true);
        AVOID_EPIC_FIGHT = builder.define("avoidEpicFightHealthBar", true);
        AVOID_EPIC_FIGHT_TARGET = builder.comment("Always reserve target-indicator space when Epic Fight is installed, even while untargeted.")
                .define("avoidEpicFightTargetIndicator", true);
        AVOID_NAMEPLATES = builder.define("avoidNameplates", true);
        HEAD_GAP = builder.comment("Fixed gap above the live body/eye height, in blocks. Default clears nameplates and Epic Fight targeting.")
                .defineInRange("headGap", 0.80D, 0.0D, 2.0D);
        // Scale ranges from 0.25 to 3.0, default 1.8.
        SCALE = builder.defineInRange("scale", 1.8D, 0.25D, 3.0D);
        BRIGHTNESS = builder.comment("Icon colour brightness, independent of world lighting and opacity.").defineInRange("brightness", 0.75D, 0.0D, 1.0D);
        // 8 to 128 blocks, default 48.
        MAX_DISTANCE = builder.defineInRange("maxDistance", 48.0D, 8.0D, 128.0D);
        HEIGHT_OFFSETS = builder.comment("Per-type height corrections in blocks. Example: modid:creature=0.3")
                .defineListAllowEmpty("heightOffsets", List.of(), IndicatorConfig::validOffset);
        builder.pop();
        SPEC = builder.build();
    }

    private IndicatorConfig() {}

    /**
     * Accepts only a String of the form namespace:path=number, with a lowercase resource ID and a
     * finite number from -16 to 16 inclusive.
     */
    public static boolean validOffset(Object object) {
        if (!(object instanceof String value)) {
            return false;
        }
        // The limit of -1 keeps trailing empty parts. So "a:b=" yields an empty number that fails
        // to parse, and "a:b=1=2" yields three parts and is rejected.
        String[] parts = value.split("=", -1);
        if (parts.length != 2 || !parts[0].matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
            return false;
        }
        try {
            double offset = Double.parseDouble(parts[1]);
            // Strings such as NaN and Infinity parse successfully, so this finiteness test is what
            // rejects them.
            return Double.isFinite(offset) && offset >= -16.0D && offset <= 16.0D;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /**
     * Each entry is checked again, so an invalid one is skipped rather than causing a parse error.
     * The first entry whose ID matches exactly, case included, wins. Example: with
     * "modid:creature=0.3" in the list, heightOffset("modid:creature") returns 0.3, and an ID that
     * is not listed returns 0.0.
     */
    public static double heightOffset(String entityId) {
        for (String value : HEIGHT_OFFSETS.get()) {
            if (!validOffset(value)) {
                continue;
            }
            String[] parts = value.split("=", 2);
            if (parts[0].equals(entityId)) {
                return Double.parseDouble(parts[1]);
            }
        }
        return 0.0D;
    }
}
