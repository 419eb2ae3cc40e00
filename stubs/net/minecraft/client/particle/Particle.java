// Stand-in for Minecraft's Particle: position, motion, colour, age and lifetime; ticks until removed.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_172258_ = 0.98F;
    protected float f_107227_ = 1, f_107228_ = 1, f_107229_ = 1, f_107230_ = 1;
    private boolean removed;
    private AABB box;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        f_107208_ = level;
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
        // Fixed 20-tick lifetime; Minecraft's Particle picks a random one.
        f_107225_ = 20;
        box = new AABB(x - 0.1, y - 0.1, z - 0.1, x + 0.1, y + 0.1, z + 0.1);
    }

    public void m_5989_() {
        // Only ages the particle and removes it after its lifetime; Minecraft's tick also applies
        // gravity, motion and friction.
        if (f_107224_++ >= f_107225_) m_107274_();
    }

    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);
    public abstract ParticleRenderType m_7556_();

    /** Full sky light, no block light: the stand-in world has no lighting of its own. */
    public int m_6355_(float partialTick) { return 0x00F00000; }

    public void m_107274_() { removed = true; }
    public boolean m_107276_() { return !removed; }
    public void m_107259_(AABB box) { this.box = box; }
    public AABB m_107277_() { return box; }

    // Stand-in helpers (plain names).
    public double x() { return f_107212_; }
    public double y() { return f_107213_; }
    public double z() { return f_107214_; }
    public float alpha() { return f_107230_; }
}
