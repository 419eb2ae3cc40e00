package com.yourname.stealthanddetection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.StandInLoader;

/**
 * The mod loaded as the host loads it (with the optional mods named declared present), a stand-in server whose
 * overworld has a stone floor under y 64 from -24 to 24, and the client joined as a local player standing at the
 * origin facing south (+z). close() stops the server, leaves the world and restores every config default.
 */
public final class TestWorld implements AutoCloseable {
    public final MinecraftServer server = new MinecraftServer();
    /**
     * Fields initialise in declaration order, so the server must be declared above the level taken
     * from it.
     */
    public final ServerLevel level = server.overworld();
    public final Minecraft client = Minecraft.m_91087_();
    public final LocalPlayer player;

    public TestWorld(String... optionalMods) {
        // The mod is loaded before any block or entity is placed.
        StandInLoader.load(optionalMods);
        // Layer y 63, corners inclusive: 49 by 49 blocks, so anything placed at y 64 stands on it.
        level.fill(new BlockPos(-24, 63, -24), new BlockPos(24, 63, 24), Blocks.STONE);
        // Block centre of the origin; yaw 0 faces south.
        player = spawn(new LocalPlayer(level), 0.5, 0.5, 0.0F);
        client.join(server, player);
    }

    /** Adds the entity standing on the floor at (x, z), facing yaw degrees (0 south, 180 north). */
    public <T extends Entity> T spawn(T entity, double x, double z, float yaw) {
        // y 64 is the top face of the floor layer at y 63.
        return level.spawn(entity, x, 64, z, yaw);
    }

    /** A wall of the block, three high, on the floor between two columns. */
    public void wall(int x1, int z1, int x2, int z2, Block block) {
        // Corners are inclusive: y 64 to 66 is three high, and (2, 6) to (6, 6) is five blocks
        // long.
        level.fill(new BlockPos(x1, 64, z1), new BlockPos(x2, 66, z2), block);
    }

    /** Game ticks: the server's, then the client's. */
    public void ticks(int count) {
        for (int i = 0; i < count; i++) client.tick();
    }

    @Override
    public void close() {
        server.stop();
        client.leave();
        // Resetting every registered spec keeps a config value set by one test from reaching the
        // next.
        ModLoadingContext.get().configs().forEach(config -> config.spec().reset());
    }
}
