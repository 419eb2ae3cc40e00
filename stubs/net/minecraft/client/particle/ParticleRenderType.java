// Stand-in for Minecraft's ParticleRenderType: the sheet a particle renders into.
package net.minecraft.client.particle;

public final class ParticleRenderType {
    public static final ParticleRenderType f_107431_ = new ParticleRenderType();

    private ParticleRenderType() {}
}
