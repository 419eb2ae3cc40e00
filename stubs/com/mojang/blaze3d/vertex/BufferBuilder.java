// Stand-in for Mojang's BufferBuilder: records the vertices emitted into it (nothing is drawn to a screen).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(double x, double y, double z, float u, float v, float r, float g, float b, float a, int light) {}

    private final List<Vertex> vertices = new ArrayList<>();
    private double x, y, z;
    private float u, v, r = 1, g = 1, b = 1, a = 1;
    private int light;

    @Override public VertexConsumer m_5483_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { this.u = u; this.v = v; return this; }
    @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { this.r = r; this.g = g; this.b = b; this.a = a; return this; }
    @Override public VertexConsumer m_85969_(int light) { this.light = light; return this; }
    /**
     * Stores each finished vertex as an object to inspect, where Mojang's BufferBuilder writes its
     * bytes for drawing.
     */
    @Override public void m_5752_() { vertices.add(new Vertex(x, y, z, u, v, r, g, b, a, light)); }

    // Stand-in helpers (plain names).
    public List<Vertex> vertices() { return vertices; }
    public void clear() { vertices.clear(); }
}
