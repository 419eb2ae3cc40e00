// Stand-in for Ragdoll Corpses' ServerCorpseRecord: one corpse on the server, with its id, dimension,
// active / buried / ashed state and the physics anchor (where the body lies).
package dev.ragdollcorpses.server;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record ServerCorpseRecord(UUID corpseId, ResourceKey<Level> dimension, boolean isActive,
                                 boolean fullyBuried, Physics physics, boolean ashed) {

    /** Stand-in helper: an active, unburied, unashed corpse lying at anchor in the level. */
    public ServerCorpseRecord(ServerLevel level, Vec3 anchor) {
        this(UUID.randomUUID(), level.m_46472_(), true, false, new Physics(anchor), false);
    }

    public record Physics(Vec3 anchor) {
    }
}
