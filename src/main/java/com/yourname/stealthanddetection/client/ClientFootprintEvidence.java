/*
 * Turns footprint marks received on the client into particles, but only when a level and player
 * exist and footprints are enabled in config. Each mark with finite coordinates, direction and
 * width that lies within the configured range, and whose block position passes the level's
 * m_46805_ check, spawns one particle. Player-trail marks use FOOTPRINT and all others use
 * BRIEF_FOOTPRINT.
 */
package com.yourname.stealthanddetection.client;

import com.yourname.stealthanddetection.ai.FootprintTrailIndex;
import com.yourname.stealthanddetection.config.FootprintConfig;
import com.yourname.stealthanddetection.registry.ModParticleTypes;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class ClientFootprintEvidence {
    private ClientFootprintEvidence() {}

    public static void receive(List<FootprintTrailIndex.Mark> marks) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null || !FootprintConfig.ENABLED.get()) return;
        double range = FootprintConfig.RANGE.get();
        for (FootprintTrailIndex.Mark mark : marks) {
            if (!Double.isFinite(mark.x()) || !Double.isFinite(mark.y()) || !Double.isFinite(mark.z())
                || !Float.isFinite(mark.directionX()) || !Float.isFinite(mark.directionZ()) || !Float.isFinite(mark.width())) continue;
            // Compares squared distances to avoid a square root; with a range of 16 a mark is
            // skipped once its squared distance exceeds 256.
            if (mark.distanceSquared(client.f_91074_.m_20185_(), client.f_91074_.m_20186_(), client.f_91074_.m_20189_()) > range * range) continue;
            // The particle's three velocity arguments carry the mark's direction X, width and
            // direction Z in place of a motion.
            if (client.f_91073_.m_46805_(BlockPos.m_274561_(mark.x(), mark.y(), mark.z())))
                client.f_91073_.m_7106_(mark.playerTrail() ? ModParticleTypes.FOOTPRINT.get() : ModParticleTypes.BRIEF_FOOTPRINT.get(), mark.x(), mark.y(), mark.z(), mark.directionX(), mark.width(), mark.directionZ());
        }
    }
}
