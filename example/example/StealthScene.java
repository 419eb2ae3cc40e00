package example;

import com.yourname.stealthanddetection.ai.FootprintEvidenceTracker;
import com.yourname.stealthanddetection.api.StealthApi;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.StandInLoader;

/**
 * The start: does the host's part and no more. Loads the mod through the stand-in loader, builds a small stand-in
 * world (a stone floor and a wall), spawns a player and a zombie, and runs server and client ticks in which the
 * player creeps up behind the zombie's back, makes noise and steps in front of it, printing once a second what
 * the mod produced.
 */
public final class StealthScene {
    private StealthScene() {}

    public static void main(String[] args) {
        StandInLoader.load();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        level.fill(new BlockPos(-16, 63, -16), new BlockPos(16, 63, 16), Blocks.STONE);
        level.fill(new BlockPos(-6, 64, 8), new BlockPos(6, 66, 8), Blocks.STONE);
        // The zombie faces north (yaw 180); the player starts behind the wall at its back.
        Zombie zombie = level.spawn(new Zombie(level), 0.5, 64, 0.5, 180.0F);
        LocalPlayer player = level.spawn(new LocalPlayer(level), 8.5, 64, 12.5, 180.0F);
        Minecraft client = Minecraft.m_91087_();
        client.join(server, player);

        for (int tick = 1; tick <= 400; tick++) {
            if (tick <= 120) {
                // Creeping round the wall and up behind the zombie's back.
                player.setCrouching(true);
                player.walk(tick <= 60 ? 0.0 : -0.12, tick <= 60 ? -0.08 : -0.01);
            } else if (tick <= 200) {
                // Standing up and shuffling about: footsteps.
                player.setCrouching(false);
                player.walk(tick % 40 < 20 ? 0.15 : -0.15, 0.0);
            } else if (tick <= 260) {
                // Stepping round in front of it.
                player.walk(player.m_20185_() > -3.0 ? -0.15 : 0.0, player.m_20189_() > -4.0 ? -0.15 : 0.0);
            }
            client.tick();
            client.renderFrame(1.0F);
            if (tick % 20 == 0) print(tick / 20, level, zombie, client);
        }
        server.stop();
    }

    private static void print(int second, ServerLevel level, Zombie zombie, Minecraft client) {
        String awareness = StealthApi.getAwareness(zombie)
                .map(state -> String.format("detection %.2f stage %d", state.detection(), state.stage()))
                .orElse("detection 0.00 stage 0");
        List<GuiGraphics.Fill> hud = client.lastGui().fills();
        String meter = hud.size() < 2 ? "none" : (hud.get(1).x2() - hud.get(1).x1()) + "/40 px";
        System.out.printf("%2ds  zombie %s at %s, target %s | player at %s | marks %d, particles %d | HUD meter %s%n",
                second, awareness, zombie.m_20182_(), zombie.m_5448_() == null ? "none" : "the player",
                client.f_91074_.m_20182_(), FootprintEvidenceTracker.count(level), client.particleEngine().particles().size(), meter);
    }
}
