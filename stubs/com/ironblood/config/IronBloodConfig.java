// Stand-in for Iron & Blood's IronBloodConfig: the switch for ground blood pools (default on).
package com.ironblood.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class IronBloodConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_GROUND_BLOOD_POOLS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        ENABLE_GROUND_BLOOD_POOLS = builder.define("enableGroundBloodPools", true);
        SPEC = builder.build();
    }

    private IronBloodConfig() {
    }
}
