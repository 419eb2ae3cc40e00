// Stand-in for Mojang's Uniform: a named shader value.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final String name;
    private float value;

    public Uniform(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public void m_5985_(float value) { this.value = value; }

    // Stand-in helpers (plain names).
    public String name() { return name; }
    public float value() { return value; }
}
