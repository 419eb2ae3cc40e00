// Stand-in for Minecraft's MinecraftServer: the integrated server with one overworld; ticks its levels and,
// on stopping, unloads them and posts ServerStoppedEvent.
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    public static final ResourceKey<Level> OVERWORLD =
            new ResourceKey<>(new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", "overworld"));

    private final ServerLevel overworld = new ServerLevel(this, OVERWORLD);

    // Stand-in helpers (plain names).
    public ServerLevel overworld() { return overworld; }

    public void tick() { overworld.tick(); }

    public void stop() {
        overworld.unload();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
