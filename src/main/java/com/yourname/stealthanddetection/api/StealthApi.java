/*
 * Static entry points for other code to query and influence stealth state, each passing the call
 * on to the awareness tracker, the sound events, the world sound tracker or the stealth utilities.
 * getAwareness copies the tracked state into the public Awareness record, so callers never receive
 * the tracker's own type.
 */
package com.yourname.stealthanddetection.api;

import com.yourname.stealthanddetection.ai.SoundNoiseProfile;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.WorldSoundTracker;
import com.yourname.stealthanddetection.event.StealthSoundEvents;
import com.yourname.stealthanddetection.util.StealthUtils;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class StealthApi {
    private StealthApi() {}

    public static void suppressDetection(Mob mob, int durationTicks) {
        // Returns without effect when the mob's level has f_46443_ set, so suppression is recorded
        // only where that flag is false.
        if (mob.m_9236_().f_46443_) return;
        StealthAwarenessTracker.suppressDetection(mob, durationTicks);
    }

    public static Optional<Awareness> getAwareness(Mob mob) {
        return StealthAwarenessTracker.get(mob).map(s -> new Awareness(s.targetId(), s.lastKnownPos(), s.detection(), s.stage(), s.sawVisual(), s.lockedAlert()));
    }

    public static float getStealthModifier(Player player) { return StealthUtils.getStealthModifier(player); }

    public static void emitNoise(ServerLevel level, Player source, Vec3 position, double radius, float intensity) {
        // Rejects NaN, infinite, zero or negative radius and intensity before emitting; for
        // example radius 0.0 or intensity -1.0 does nothing.
        if (!Double.isFinite(radius) || radius <= 0.0D || !Float.isFinite(intensity) || intensity <= 0.0F) return;
        StealthSoundEvents.emitNoise(level, source, position, radius, intensity);
    }

    public static void emitDistraction(ServerLevel level, Player source, Vec3 position, double radius, float intensity) {
        // Calls the seven-argument overload with the extra flags true then false.
        StealthSoundEvents.emitNoise(level, source, position, radius, intensity, true, false);
    }

    public static void emitSound(ServerLevel level, Vec3 position, double radius, float intensity, boolean investigate) {
        // Emits with no source entity under the profile name "custom", capping radius at 64 and
        // intensity at 1; a radius of 100 becomes 64 and an intensity of 2.5 becomes 1, while
        // smaller values pass through unchanged.
        WorldSoundTracker.emit(level, null, position, new SoundNoiseProfile("custom", Math.min(64.0D, radius), Math.min(1.0F, intensity), investigate));
    }

    /**
     * alerted is filled from the tracker's lockedAlert value and lastKnownPosition from its
     * lastKnownPos.
     */
    public record Awareness(Optional<UUID> targetId, Optional<Vec3> lastKnownPosition, float detection, int stage, boolean sawVisual, boolean alerted) {}
}
