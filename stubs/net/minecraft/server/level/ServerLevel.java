// Stand-in for Minecraft's ServerLevel: one tick fires, in vanilla's order, LevelTickEvent START, the game-time step,
// each non-player entity's tick, each player's tick (PlayerTickEvent START/END), LevelTickEvent END.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player && !player.m_213877_()) players.add(player);
        return players;
    }

    // Stand-in helpers (plain names).
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) if (!(entity instanceof Player) && !entity.m_213877_()) entity.tick();
        for (ServerPlayer player : m_6907_()) player.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    public void unload() {
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(this));
    }

    /** Adds an entity at a position, facing yaw degrees, as a spawn does. */
    public <T extends Entity> T spawn(T entity, double x, double y, double z, float yaw) {
        entity.m_6034_(x, y, z);
        entity.m_146922_(yaw);
        if (entity instanceof net.minecraft.world.entity.LivingEntity living) living.f_20883_ = yaw;
        m_7967_(entity);
        return entity;
    }
}
