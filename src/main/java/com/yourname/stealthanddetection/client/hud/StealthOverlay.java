/*
 * Draws the client-side stealth display in two places from state pushed in by the update methods.
 * Per-entity indicators, keyed by entity id, become small camera-facing bars above mob heads
 * during level rendering. A single visibility value and stage becomes a meter below the screen
 * centre. The client tick ages reaction flashes and drops indicators whose entity is gone or whose
 * values are all zero, and logging out resets everything.
 */
package com.yourname.stealthanddetection.client.hud;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.yourname.stealthanddetection.client.integration.EpicFightHealthBarProbe;
import com.yourname.stealthanddetection.config.IndicatorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Mob awareness icons above heads and the player's own visibility meter. */
@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT)
public final class StealthOverlay {
    // Stages 0-3: grey, yellow, orange, red.
    private static final int[] STAGE_COLOURS = {0xC0C0C0, 0xFFE040, 0xFF9020, 0xFF3030};
    private static final int FOOTPRINT_COLOUR = 0x50C0FF;
    private static final int REACTION_COLOUR = 0xE060FF;
    /**
     * A reaction shows in REACTION_COLOUR at full fill for 40 client ticks, taking priority over
     * stage and footprint colours.
     */
    private static final int REACTION_TICKS = 40;
    // Vanilla draws a visible name with its top at bbHeight + 0.5.
    private static final double NAMEPLATE_TOP = 0.5D;
    private static final double CLEARANCE = 0.1D;
    private static final float ICON_HALF_WIDTH = 0.05F;
    private static final float ICON_HEIGHT = 0.18F;
    private static final int METER_WIDTH = 40;
    private static final Map<Integer, Indicator> INDICATORS = new HashMap<>();
    private static float hudVisibility;
    private static int hudStage;

    private StealthOverlay() {}

    public static void updateAwareness(int entityId, float detection, int stage) {
        Indicator indicator = INDICATORS.computeIfAbsent(entityId, id -> new Indicator());
        indicator.detection = detection;
        indicator.stage = stage;
        // An update that zeroes every value removes the entry, so the map only holds mobs with
        // something to show.
        if (indicator.empty()) INDICATORS.remove(entityId);
    }

    public static void updateFootprintAwareness(int entityId, float detection) {
        Indicator indicator = INDICATORS.computeIfAbsent(entityId, id -> new Indicator());
        indicator.footprint = detection;
        if (indicator.empty()) INDICATORS.remove(entityId);
    }

    public static void react(int entityId) {
        INDICATORS.computeIfAbsent(entityId, id -> new Indicator()).reactionTicks = REACTION_TICKS;
    }

    public static void updateHud(float visibility, int stage) {
        hudVisibility = visibility;
        hudStage = stage;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no level loaded every entity lookup fails, so all indicators are dropped.
        INDICATORS.entrySet().removeIf(entry -> {
            Indicator indicator = entry.getValue();
            if (indicator.reactionTicks > 0) indicator.reactionTicks--;
            Entity entity = level == null ? null : level.m_6815_(entry.getKey());
            return entity == null || entity.m_213877_() || indicator.empty();
        });
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        INDICATORS.clear();
        hudVisibility = 0.0F;
        hudStage = 0;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft client = Minecraft.m_91087_();
        // Drawing happens once per frame, in the stage after particles, and is skipped entirely
        // when disabled or when nothing is tracked.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || client.f_91073_ == null
                || INDICATORS.isEmpty() || !IndicatorConfig.ENABLED.get()) return;
        Camera camera = event.getCamera();
        Vec3 origin = camera.m_90583_();
        Vector3f look = camera.m_253058_();
        // The camera's rotation reaches this stage only in the event's pose.
        Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();
        // right = look x (0,1,0), up = right x look; straight up or down falls back to +X.
        float horizontal = (float) Math.sqrt(look.x() * look.x() + look.z() * look.z());
        // Example: looking south along +Z gives right = (-1, 0, 0) and up = (0, 1, 0).
        Vector3f right = horizontal < 1.0E-4F ? new Vector3f(1, 0, 0) : new Vector3f(-look.z() / horizontal, 0, look.x() / horizontal);
        Vector3f up = new Vector3f(right).cross(look);
        float scale = IndicatorConfig.SCALE.get().floatValue();
        float brightness = IndicatorConfig.BRIGHTNESS.get().floatValue();
        double maxDistance = IndicatorConfig.MAX_DISTANCE.get();
        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        for (Map.Entry<Integer, Indicator> entry : INDICATORS.entrySet()) {
            if (!(client.f_91073_.m_6815_(entry.getKey()) instanceof LivingEntity entity) || entity.m_213877_()) continue;
            Vec3 feet = entity.m_20318_(event.getPartialTick());
            // Distances are compared squared to avoid a square root for each entity.
            if (feet.m_82557_(origin) > maxDistance * maxDistance) continue;
            Indicator indicator = entry.getValue();
            // Colour priority is reaction, then detection stage, clamped to 0..3, then footprint
            // suspicion.
            int colour = indicator.reactionTicks > 0 ? REACTION_COLOUR
                    : indicator.detection > 0.0F ? STAGE_COLOURS[Math.max(0, Math.min(3, indicator.stage))] : FOOTPRINT_COLOUR;
            float fill = indicator.reactionTicks > 0 ? 1.0F : indicator.detection > 0.0F ? indicator.detection : indicator.footprint;
            // Positions are relative to the camera, matching a pose that holds only the camera's
            // rotation.
            float x = (float) (feet.f_82479_ - origin.f_82479_);
            float y = (float) (feet.f_82480_ + iconBase(entity, event.getPartialTick()) - origin.f_82480_);
            float z = (float) (feet.f_82481_ - origin.f_82481_);
            float width = ICON_HALF_WIDTH * scale;
            float height = ICON_HEIGHT * scale;
            quad(consumer, pose, x, y, z, right, up, width, height, 0.1F, 0.1F, 0.1F, 0.6F);
            // The fill sits slightly nearer the camera than its background.
            quad(consumer, pose, x - look.x() * 0.01F, y - look.y() * 0.01F, z - look.z() * 0.01F, right, up, width,
                    height * Math.min(1.0F, fill),
                    (colour >> 16 & 0xFF) / 255.0F * brightness, (colour >> 8 & 0xFF) / 255.0F * brightness,
                    (colour & 0xFF) / 255.0F * brightness, 0.9F);
        }
        // Ends the batch here so the quads are drawn in this stage rather than later.
        buffers.m_109911_();
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (hudVisibility <= 0.0F) return;
        GuiGraphics graphics = event.getGuiGraphics();
        // The 40-px meter is centred horizontally and 12 px below the screen centre; the backing
        // rectangle is 1 px larger on every side.
        int left = graphics.m_280182_() / 2 - METER_WIDTH / 2;
        int top = graphics.m_280206_() / 2 + 12;
        graphics.m_280509_(left - 1, top - 1, left + METER_WIDTH + 1, top + 3, 0x80000000);
        // Fill width is rounded: visibility 0.55 gives 22 of 40 px, and values above 1 are clamped
        // to the full width.
        graphics.m_280509_(left, top, left + Math.round(METER_WIDTH * Math.min(1.0F, hudVisibility)), top + 2,
                0xFF000000 | STAGE_COLOURS[Math.max(0, Math.min(3, hudStage))]);
    }

    /** Height of the icon's lower edge above the feet. */
    private static double iconBase(LivingEntity entity, float partialTick) {
        double height = entity.m_20206_();
        // The base is head height plus the configured gap and a per-entity-type offset looked up
        // by registry id; each check below can only raise it.
        double base = height + IndicatorConfig.HEAD_GAP.get()
                + IndicatorConfig.heightOffset(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString());
        if (IndicatorConfig.AVOID_NAMEPLATES.get() && entity.m_8077_() && entity.m_20151_()) {
            // When the name is shown, the icon goes at least to bbHeight + 0.6 so it clears the
            // nameplate.
            base = Math.max(base, height + NAMEPLATE_TOP + CLEARANCE);
        }
        if (IndicatorConfig.AVOID_EPIC_FIGHT.get()) {
            base = above(base, EpicFightHealthBarProbe.resolveHealthBarTop(entity, partialTick));
            base = above(base, EpicFightHealthBarProbe.resolveTargetIndicatorTop(entity, partialTick));
        }
        if (IndicatorConfig.AVOID_EPIC_FIGHT_TARGET.get()) {
            base = above(base, EpicFightHealthBarProbe.reservedTargetIndicatorTop(entity));
        }
        return base;
    }

    private static double above(double base, OptionalDouble top) {
        // An absent top leaves the base unchanged; a present one pushes the icon CLEARANCE above
        // it.
        return top.isPresent() ? Math.max(base, top.getAsDouble() + CLEARANCE) : base;
    }

    /** Counter-clockwise as seen from the camera, from the lower edge up to height. */
    private static void quad(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, Vector3f right,
                             Vector3f up, float halfWidth, float height, float r, float g, float b, float a) {
        // Vertex order is lower-left, lower-right, upper-right, upper-left in the right and up
        // basis, so the quad's height grows upward from the base.
        vertex(consumer, pose, x, y, z, right, up, -halfWidth, 0.0F, r, g, b, a);
        vertex(consumer, pose, x, y, z, right, up, halfWidth, 0.0F, r, g, b, a);
        vertex(consumer, pose, x, y, z, right, up, halfWidth, height, r, g, b, a);
        vertex(consumer, pose, x, y, z, right, up, -halfWidth, height, r, g, b, a);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, Vector3f right,
                               Vector3f up, float across, float along, float r, float g, float b, float a) {
        consumer.m_252986_(pose, x + right.x() * across + up.x() * along, y + right.y() * across + up.y() * along,
                z + right.z() * across + up.z() * along).m_85950_(r, g, b, a).m_5752_();
    }

    /**
     * Holds the latest values sent for one entity; it counts as empty once detection, footprint
     * and reaction time are all zero or less.
     */
    private static final class Indicator {
        float detection;
        int stage;
        float footprint;
        int reactionTicks;

        boolean empty() {
            return detection <= 0.0F && footprint <= 0.0F && reactionTicks <= 0;
        }
    }
}
