/*
 * Declares the two footprint particle types, normal and brief, through a deferred register for the
 * mod id.
 */
package com.yourname.stealthanddetection.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticleTypes {

    /**
     * The RegistryObject fields below resolve only after PARTICLE_TYPES is registered to the mod
     * event bus and the particle registry event has run.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "stealthanddetection");

    public static final RegistryObject<SimpleParticleType> FOOTPRINT =
            PARTICLE_TYPES.register("footprint", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> BRIEF_FOOTPRINT =
            PARTICLE_TYPES.register("footprint_brief", () -> new SimpleParticleType(true));

    private ModParticleTypes() {
    }
}
