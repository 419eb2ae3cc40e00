/*
 * Forge event handlers pass server-side activity to FootprintEvidenceTracker. Each player tick
 * feeds step, and each server level tick then calls flush for that level. Entity departure, level
 * unload and server stop call departed, clear and clearAll respectively.
 */
package com.yourname.stealthanddetection.event;

import com.yourname.stealthanddetection.ai.FootprintEvidenceTracker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Feeds footprint evidence from player ticks and clears tracked state when entities leave, levels unload or the server stops. */
@Mod.EventBusSubscriber(modid = "stealthanddetection")
public final class FootprintEvidenceEvents {

    @SubscribeEvent
    public static void playerStep(TickEvent.PlayerTickEvent event) {
        // Forge fires tick events in both START and END phases, so the END check makes step run
        // once per player tick. The ServerLevel check excludes players in any other level type.
        if (event.phase == TickEvent.Phase.END && event.player.m_9236_() instanceof ServerLevel) {
            FootprintEvidenceTracker.step(event.player);
        }
    }

    @SubscribeEvent
    public static void levelTick(TickEvent.LevelTickEvent event) {
        // flush runs once per tick for each server level, again limited to the END phase.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            FootprintEvidenceTracker.flush(level);
        }
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        // departed only gets LivingEntity instances from levels where m_5776_ returns false.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof LivingEntity living) {
            FootprintEvidenceTracker.departed(living);
        }
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            FootprintEvidenceTracker.clear(level);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // This hook has no level to filter on, so it discards tracker state for all levels at
        // once.
        FootprintEvidenceTracker.clearAll();
    }

    /**
     * The class holds only static handlers, so it is never instantiated.
     */
    private FootprintEvidenceEvents() {}
}
