/*
 * Runs the client side of focusing. While the focus key is held in a usable game state, sprinting
 * is cancelled, and once the hold timer passes its threshold the handler becomes active. While
 * active it eases an intensity toward 1 and, if enabled in config, installs a desaturation post
 * effect whose Saturation uniform follows that intensity. All state is static and shared across
 * ticks, and the effect is tracked as owned so it is removed only while it is still the one
 * installed. Level unload, logout and releasing the focus key all return the handler to inactive.
 */
package com.yourname.stealthanddetection.client;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.logging.LogUtils;
import com.yourname.stealthanddetection.config.FocusConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT)
public final class FocusHandler {
    public static final ResourceLocation EFFECT = new ResourceLocation("stealthanddetection", "shaders/post/desaturate.json");
    private static boolean active;
    /**
     * Time of the last change from active to inactive, written only in setActive.
     */
    private static long releasedAtNanos;
    private static float intensity;
    /**
     * Limits loading the effect to one try per active period; it is cleared once focus ends.
     */
    private static boolean shaderAttempted;
    /**
     * The post effect this handler installed itself, kept so that an effect set by other code is
     * never removed.
     */
    private static PostChain ownedEffect;
    private static Uniform saturation;
    private static final FocusHoldTimer HOLD = new FocusHoldTimer();

    private FocusHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft client = Minecraft.m_91087_();
        if (event.phase == TickEvent.Phase.START) {
            // Focusing forces walking: sprinting is cancelled while the key is held.
            if (walkOnly()) client.f_91074_.m_6858_(false);
            return;
        }
        // With no level or player everything is reset, which also removes an owned effect.
        if (client.f_91073_ == null || client.f_91074_ == null) { reset(); return; }
        boolean held = walkOnly();
        setActive(HOLD.update(held, System.nanoTime()));
        // Moves intensity 1/14 of the way toward its target each tick, since 0.071428575 is 1/14:
        // starting from 0 while active it becomes about 0.071 and then about 0.138.
        intensity = Mth.m_14179_(0.071428575F, intensity, active ? 1.0F : 0.0F);
        // Snaps tiny values to zero so that the release branch below can run, because the easing
        // alone only approaches 0.
        if (intensity < 0.001F) intensity = 0.0F;
        // If another effect has replaced ours, our references are dropped without removing
        // anything.
        if (ownedEffect != null && client.f_91063_.m_109149_() != ownedEffect) { ownedEffect = null; saturation = null; }
        if (!FocusConfig.DESATURATION.get() || intensity == 0.0F) {
            releaseShader(client);
        } else if (active && !shaderAttempted && client.f_91063_.m_109149_() == null) {
            shaderAttempted = true;
            client.f_91063_.m_109128_(EFFECT);
            ownedEffect = client.f_91063_.m_109149_();
            saturation = ownedEffect == null ? null : FocusShader.findSaturation(ownedEffect);
            // Without a Saturation uniform the effect is removed again, and shaderAttempted stays
            // true, so there is no retry until focus ends.
            if (saturation == null) {
                releaseShader(client);
                LogUtils.getLogger().warn("Focus shader unavailable; footprint highlighting remains active");
            }
        }
        // Saturation runs from 1 at intensity 0 down to 0.1 at full intensity; an intensity of 0.5
        // gives 0.55.
        if (saturation != null) saturation.m_5985_(1.0F - 0.9F * intensity);
        if (!active) shaderAttempted = false;
    }

    public static boolean isActive() { return active; }
    public static float getIntensity() { return intensity; }
    public static long getReleasedAtNanos() { return releasedAtNanos; }

    public static boolean walkOnly() {
        Minecraft client = Minecraft.m_91087_();
        // Needs a level and player, focus enabled in config, a null f_91080_, several client and
        // player checks, and the FOCUS key reported down; the tick-start phase also uses it to
        // cancel sprinting.
        return client.f_91073_ != null && client.f_91074_ != null && FocusConfig.ENABLED.get() && client.f_91080_ == null && !client.m_91104_() && client.m_91302_()
            && client.f_91074_.m_6084_() && !client.f_91074_.m_5833_() && FocusKeyMapping.FOCUS.m_90857_();
    }

    /**
     * Records the release time only on a true-to-false change, so repeated false calls keep the
     * first release time.
     */
    private static void setActive(boolean next) { if (active && !next) releasedAtNanos = System.nanoTime(); active = next; }
    public static void reset() { HOLD.reset(); setActive(false); intensity = 0.0F; shaderAttempted = false; releaseShader(Minecraft.m_91087_()); }

    private static void releaseShader(Minecraft client) {
        // Removes the effect only if ours is still installed; in every case the references are
        // dropped.
        if (ownedEffect != null && client.f_91063_.m_109149_() == ownedEffect) client.f_91063_.m_109086_();
        ownedEffect = null; saturation = null;
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) { if (event.getLevel().m_5776_()) reset(); }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) { reset(); }

    // Action 0 is a release.
    @SubscribeEvent
    public static void onMouseRelease(InputEvent.MouseButton.Post event) {
        // Releasing the bound button clears the hold timer and deactivates at once instead of
        // waiting for the next tick, while intensity still fades there.
        if (event.getAction() == 0 && FocusKeyMapping.FOCUS.m_90830_(event.getButton())) { HOLD.reset(); setActive(false); }
    }

    @SubscribeEvent
    public static void onKeyRelease(InputEvent.Key event) {
        // Same immediate release handling as above, for a keyboard binding.
        if (event.getAction() == 0 && FocusKeyMapping.FOCUS.m_90832_(event.getKey(), event.getScanCode())) { HOLD.reset(); setActive(false); }
    }
}
