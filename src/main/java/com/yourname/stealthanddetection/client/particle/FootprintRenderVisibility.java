/*
 * Holds the frustum, camera and level of the current level render, captured after the sky stage
 * and cleared after the level stage, at the start of each client tick and on logout. Footprints
 * call isVisible to cull against that frustum. Any particle rendered outside such a frame, or with
 * a different level or camera, is reported visible.
 */
package com.yourname.stealthanddetection.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Caches a vanilla-compatible camera frustum for one level-render frame. */
@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT)
public final class FootprintRenderVisibility {
    private static Frustum frustum;
    private static Camera frameCamera;
    private static ClientLevel frameLevel;
    /**
     * Counts captured frames; nothing shown here reads it.
     */
    private static long preparedFrames;

    private FootprintRenderVisibility() {}

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Captured once per frame so each particle reuses the same frustum instead of building its
        // own.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            frustum = event.getFrustum();
            frameCamera = event.getCamera();
            frameLevel = Minecraft.m_91087_().f_91073_;
            ++preparedFrames;
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            clear();
        }
    }

    /** No frame frustum means the particle is rendering outside vanilla level rendering. */
    public static boolean isVisible(ClientLevel level, Camera camera, AABB bounds) {
        // Level and camera are compared by identity, so a frustum captured for another camera or
        // level is never applied.
        return frustum == null || level != frameLevel || camera != frameCamera
                || frustum.m_113029_(bounds);
    }

    public static void clear() {
        frustum = null;
        frameCamera = null;
        frameLevel = null;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Drop any frame state left over at the start of each client tick.
        if (event.phase == TickEvent.Phase.START) clear();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }
}
