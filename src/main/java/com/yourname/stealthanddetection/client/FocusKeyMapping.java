/*
 * Declares the focus key binding, limited to the in-game conflict context, and registers it on the
 * mod event bus when key mappings are registered.
 */
package com.yourname.stealthanddetection.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FocusKeyMapping {
    // Defaults to the middle mouse button.
    public static final KeyMapping FOCUS = new KeyMapping("key.stealthanddetection.focus", KeyConflictContext.IN_GAME, InputConstants.Type.MOUSE,
        2, "key.categories.stealthanddetection");
    private FocusKeyMapping() {}
    /**
     * FocusHandler reads this same FOCUS instance both for hold checks and for matching release
     * events.
     */
    @SubscribeEvent public static void register(RegisterKeyMappingsEvent event) { event.register(FOCUS); }
}
