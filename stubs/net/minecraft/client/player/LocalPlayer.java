// Stand-in for Minecraft's LocalPlayer: the client's own player. With one world in one JVM it is also the server's
// player for this client, so it extends ServerPlayer here.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends ServerPlayer {
    public LocalPlayer(ServerLevel level) {
        super(level);
    }
}
