/*
 * Checks what loading the mod through TestWorld leaves behind: two footprint particle types under
 * their registry names, five message classes on the stealth channel, five config files each with
 * its side and spec, the focus key mapping on the client, and the firearm sound compatibility
 * switched off. The channel and config assertions compare whole sets and maps, so adding or
 * renaming a message class or config file without updating this test makes it fail.
 */
package com.yourname.stealthanddetection;

import static net.minecraftforge.fml.config.ModConfig.Type.CLIENT;
import static net.minecraftforge.fml.config.ModConfig.Type.SERVER;
import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.client.FocusKeyMapping;
import com.yourname.stealthanddetection.compat.FirearmSoundCompat;
import com.yourname.stealthanddetection.config.*;
import com.yourname.stealthanddetection.network.*;
import com.yourname.stealthanddetection.registry.ModParticleTypes;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void loadingRegistersParticlesChannelConfigsKeyAndRunsSetup() {
        try (TestWorld world = new TestWorld()) {
            assertEquals(new ResourceLocation("stealthanddetection", "footprint"),
                    ForgeRegistries.PARTICLE_TYPES.getKey(ModParticleTypes.FOOTPRINT.get()));
            assertEquals(new ResourceLocation("stealthanddetection", "footprint_brief"),
                    ForgeRegistries.PARTICLE_TYPES.getKey(ModParticleTypes.BRIEF_FOOTPRINT.get()));
            assertEquals(Set.of(S2CStealthHud.class, S2CMobAwareness.class, S2CMobReaction.class,
                    S2CFootprintEvidence.class, S2CFootprintAwareness.class), StealthChannel.CHANNEL.messages().keySet());
            // Every config file name starts with this prefix; the actual map is keyed by
            // ModConfig::fileName, and Collectors.toMap throws if two configs share a file name,
            // so a duplicate fails here rather than hiding one entry.
            String p = "stealthanddetection-";
            assertEquals(Map.of(p + "indicators-client.toml", List.of(CLIENT, IndicatorConfig.SPEC),
                            p + "footprints-client.toml", List.of(CLIENT, FootprintConfig.SPEC),
                            p + "focus-client.toml", List.of(CLIENT, FocusConfig.SPEC),
                            p + "sound-server.toml", List.of(SERVER, SoundConfig.SPEC),
                            p + "footprint-awareness-server.toml", List.of(SERVER, FootprintAwarenessConfig.SPEC)),
                    ModLoadingContext.get().configs().stream()
                            .collect(Collectors.toMap(ModConfig::fileName, c -> List.of(c.type(), c.spec()))));
            assertTrue(world.client.keyMappings().contains(FocusKeyMapping.FOCUS));
            // TestWorld was built with no optional mods named, so the compatibility check must
            // report inactive.
            assertFalse(FirearmSoundCompat.taczActive());
        }
    }
}
