/*
 * Finds the height above a living entity at which the optional yesman.epicfight overlays draw the
 * health bar or the target indicator, without a compile-time dependency. loadAdapter resolves the
 * needed classes, static fields and methods once at class load, and a null adapter makes every
 * query return empty. resolveTop asks the overlay's shouldDraw whether it is visible and, only
 * then, returns the entity's m_20206_() plus a fixed offset. Any reflective failure returns empty
 * and logs a single warning, so callers fall back to their own placement.
 */
package com.yourname.stealthanddetection.client.integration;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Uses Epic Fight's health-bar eligibility rules without hard linkage. */
public final class EpicFightHealthBarProbe {
    /**
     * Resolved once during class initialization; null means at least one reflected class or member
     * could not be found.
     */
    private static final Adapter ADAPTER = loadAdapter();
    /**
     * Set on the first failure so that a failing call made on every frame logs only one warning.
     */
    private static boolean warned;

    private EpicFightHealthBarProbe() {}

    public static OptionalDouble resolveHealthBarTop(LivingEntity entity, float partialTick) {
        return resolveTop(entity, partialTick, false);
    }

    public static OptionalDouble resolveTargetIndicatorTop(LivingEntity entity, float partialTick) {
        return resolveTop(entity, partialTick, true);
    }

    /**
     * Gives the target-indicator height without asking whether the indicator is drawn, so callers
     * can keep that space free either way; it is still empty when the adapter failed to load.
     */
    public static OptionalDouble reservedTargetIndicatorTop(LivingEntity entity) {
        return ADAPTER == null ? OptionalDouble.empty()
                : OptionalDouble.of(entity.m_20206_() + 0.55D);
    }

    private static OptionalDouble resolveTop(
            LivingEntity entity, float partialTick, boolean target) {
        // Both patches are fetched through getEntityPatch; the local player one comes first
        // because shouldDraw needs it.
        if (ADAPTER == null || Minecraft.m_91087_().f_91074_ == null) return OptionalDouble.empty();
        try {
            Object player = ADAPTER.getPatch.invoke(
                    null, Minecraft.m_91087_().f_91074_, ADAPTER.playerPatch);
            // Only a missing player patch ends early; the entity's patch may be null and is passed
            // to shouldDraw unchanged.
            if (player == null) return OptionalDouble.empty();
            Object patch = ADAPTER.getPatch.invoke(null, entity, ADAPTER.livingPatch);
            Method shouldDraw = target ? ADAPTER.targetShouldDraw : ADAPTER.shouldDraw;
            Object overlay = target ? ADAPTER.targetIndicator : ADAPTER.healthBar;
            // Boolean.TRUE.equals treats a null or non-Boolean return as not visible.
            boolean visible = Boolean.TRUE.equals(
                    shouldDraw.invoke(overlay, entity, patch, player, partialTick));
            if (!visible) return OptionalDouble.empty();
            // Example: with m_20206_() at 1.8, the target indicator top is 2.35 and the health bar
            // top is 2.098828125.
            if (target) return OptionalDouble.of(entity.m_20206_() + 0.55D);
            return OptionalDouble.of(entity.m_20206_() + 0.25D + 0.048828125D);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            if (!warned) {
                warned = true;
                LogUtils.getLogger().warn(
                        "Epic Fight indicator placement unavailable; using body height", ex);
            }
            return OptionalDouble.empty();
        }
    }

    /**
     * Every one of the six classes, two static fields and three methods must resolve; any missing
     * piece makes the whole adapter null. Each shouldDraw is looked up with the parameter list
     * (LivingEntity, living patch class, player patch class, float), and the field values are read
     * with get(null) as statics.
     */
    private static Adapter loadAdapter() {
        try {
            Class<?> api = Class.forName(
                    "yesman.epicfight.world.capabilities.EpicFightCapabilities");
            Class<?> living = Class.forName(
                    "yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");
            Class<?> player = Class.forName(
                    "yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch");
            Class<?> ui = Class.forName("yesman.epicfight.client.gui.EntityUI");
            Class<?> bar = Class.forName("yesman.epicfight.client.gui.HealthBar");
            Class<?> target = Class.forName("yesman.epicfight.client.gui.TargetIndicator");
            return new Adapter(
                    api.getMethod("getEntityPatch", Entity.class, Class.class),
                    living, player, ui.getField("HEALTH_BAR").get(null),
                    bar.getMethod("shouldDraw", LivingEntity.class, living, player, float.class),
                    ui.getField("TARGET_INDICATOR").get(null),
                    target.getMethod("shouldDraw", LivingEntity.class, living, player, float.class));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError absent) {
            return null;
        }
    }

    private record Adapter(Method getPatch, Class<?> livingPatch, Class<?> playerPatch, Object healthBar,
                           Method shouldDraw, Object targetIndicator, Method targetShouldDraw) {}
}
