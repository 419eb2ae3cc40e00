// Stand-in for Mojang's Uniform: a shader value.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private float value;

    public Uniform(float value) {
        this.value = value;
    }

    public void m_5985_(float value) { this.value = value; }

    // Stand-in helpers (plain names).
    public float value() { return value; }
}
