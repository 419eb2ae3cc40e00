// Stand-in for Minecraft's ClientLevel: the client's view of the server level (same blocks and entities, as in
// single player); addParticle creates particles through the registered providers.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.m_46472_(), server.blocks(), server.entities());
        this.server = server;
    }

    @Override public long m_46467_() { return server.m_46467_(); }
    @Override public boolean m_46805_(BlockPos pos) { return server.m_46805_(pos); }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.m_91087_().particleEngine().create(particle, this, x, y, z, xd, yd, zd);
    }
}
