// Stand-in for Ragdoll Corpses' ServerCorpseManager: keeps each server's corpse records, by corpse id.
// add(level, record) is a stand-in-only helper that declares a corpse on that level's server.
package dev.ragdollcorpses.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerCorpseManager {
    private static final Map<MinecraftServer, State> STATES = new WeakHashMap<>();

    private ServerCorpseManager() {
    }

    /** Stand-in helper: adds (or replaces, by corpse id) a corpse record on the level's server. */
    public static synchronized ServerCorpseRecord add(ServerLevel level, ServerCorpseRecord record) {
        STATES.computeIfAbsent(level.m_7654_(), server -> new State()).records.put(record.corpseId(), record);
        return record;
    }

    static final class State {
        final Map<UUID, ServerCorpseRecord> records = new LinkedHashMap<>();
    }
}
