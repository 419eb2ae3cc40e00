/*
 * Declares the client focus settings in a [focus] section: whether focused observation is
 * available, and whether it fades colours. SPEC is built only after both values are defined, so
 * both are part of it.
 */
package com.yourname.stealthanddetection.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class FocusConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue DESATURATION;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("focus");
        ENABLED = builder.comment("Enable focused observation. Rebind its key in Controls.")
                .define("enabled", true);
        DESATURATION = builder.comment("Fade colors during focus. Footprint highlighting also works without this effect.")
                .define("desaturation", true);
        builder.pop();
        SPEC = builder.build();
    }

    private FocusConfig() {}
}
