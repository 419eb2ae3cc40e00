// Stand-in for Minecraft's ParticleOptions: what addParticle is asked to create.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
