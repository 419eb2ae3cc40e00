// Stand-in for Minecraft's EffectInstance: a post pass's shader program with its uniforms.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

import java.util.Map;

public class EffectInstance {
    private final Map<String, Uniform> uniforms;

    public EffectInstance(Map<String, Uniform> uniforms) { this.uniforms = uniforms; }

    public Uniform m_108952_(String name) { return uniforms.get(name); }
}
