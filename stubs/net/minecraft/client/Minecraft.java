// Stand-in for Minecraft's Minecraft: the one client, in single player with the integrated server. Plain helpers
// join and leave a world, run ticks (server then client: ClientTickEvent START, particles, END), render frames
// (AFTER_SKY, particles into a recording buffer, AFTER_PARTICLES, AFTER_LEVEL, then the HUD) and press input.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public HitResult f_91077_;
    public Object f_91080_;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ParticleEngine particleEngine = new ParticleEngine();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private MinecraftServer server;
    private GuiGraphics lastGui;

    public static Minecraft m_91087_() { return INSTANCE; }

    public boolean m_91104_() { return false; }
    public boolean m_91302_() { return true; }
    public RenderBuffers m_91269_() { return renderBuffers; }

    // Stand-in helpers (plain names).
    public ParticleEngine particleEngine() { return particleEngine; }
    public List<KeyMapping> keyMappings() { return keyMappings; }
    public GuiGraphics lastGui() { return lastGui; }

    /** Enters the server's overworld as the given local player. */
    public void join(MinecraftServer server, LocalPlayer player) {
        this.server = server;
        f_91073_ = new ClientLevel(server.overworld());
        f_91074_ = player;
    }

    /** Leaves the world, as disconnecting does: LoggingOut, then the client level unloads. */
    public void leave() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (f_91073_ != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        particleEngine.clear();
        f_91073_ = null;
        f_91074_ = null;
        server = null;
    }

    /** One game tick: the integrated server's, then the client's. */
    public void tick() {
        if (server != null) server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame seen from the local player's eyes. */
    public void renderFrame(float partialTick) {
        if (f_91073_ == null || f_91074_ == null) return;
        Camera camera = new Camera(f_91074_);
        Frustum frustum = new Frustum(camera);
        // The camera's rotation, as the game renderer puts it into the level's pose: pitch about X, then yaw + 180 about Y.
        PoseStack poseStack = new PoseStack();
        poseStack.m_85850_().m_252922_().rotateX((float) Math.toRadians(f_91074_.m_146909_()))
                .rotateY((float) Math.toRadians(f_91074_.m_146908_() + 180.0F));
        renderBuffers.m_110104_().clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, camera, poseStack, frustum, partialTick));
        particleEngine.render(camera, partialTick);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, camera, poseStack, frustum, partialTick));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, camera, poseStack, frustum, partialTick));
        lastGui = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(lastGui, partialTick));
    }

    /** A mouse button pressed (action 1) or released (action 0). */
    public void mouse(int button, int action) {
        for (KeyMapping mapping : keyMappings) if (mapping.m_90830_(button)) mapping.setDown(action != 0);
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action));
    }

    /** A key pressed (action 1) or released (action 0). */
    public void key(int key, int action) {
        for (KeyMapping mapping : keyMappings) if (mapping.m_90832_(key, 0)) mapping.setDown(action != 0);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, action));
    }

    /** The attack key: the trigger event, then the player hits what the crosshair is on. */
    public void attack() {
        MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true));
        if (f_91077_ instanceof net.minecraft.world.phys.EntityHitResult hit && hit.m_82443_() instanceof net.minecraft.world.entity.LivingEntity target) {
            target.m_6469_(new net.minecraft.world.damagesource.DamageSource(f_91074_), 2.0F);
        }
    }
}
