/*
 * Turns player steps, falls, vanilla game events, played sounds, tossed items and distraction
 * projectile hits into noise emissions for WorldSoundTracker, and offers emitNoise to push noise
 * straight into the awareness of nearby hostile mobs. Per-player step state, per-projectile impact
 * ticks and per-level tossed-item ticks live in weak maps keyed by game objects. The level tick
 * emits for tossed items that pass the landing check, then calls WorldSoundTracker.flush. Level
 * unload and server stop clear the matching state. Handlers that involve a player drop those that
 * fail eligible.
 */
package com.yourname.stealthanddetection.event;

import com.yourname.stealthanddetection.ai.SoundNoiseProfile;
import com.yourname.stealthanddetection.ai.SoundPropagation;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;
import com.yourname.stealthanddetection.ai.WorldSoundTracker;
import com.yourname.stealthanddetection.compat.FirearmSoundCompat;
import com.yourname.stealthanddetection.config.SoundConfig;
import com.yourname.stealthanddetection.network.MobAwarenessDisplay;
import com.yourname.stealthanddetection.util.NearestCandidates;
import com.yourname.stealthanddetection.util.StealthUtils;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stealthanddetection")
public final class StealthSoundEvents {
    /**
     * Projectiles of these types count as distractions: onProjectileImpact emits their hits, and
     * onGameEvent drops one vanilla event kind they cause so a hit is not counted twice.
     */
    public static final TagKey<EntityType<?>> DISTRACTIONS =
        TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("stealthanddetection", "sound/distractions"));

    /**
     * Step accumulator per player; onLevelUnload drops entries whose stored level is unloading.
     */
    private static final Map<Player, Steps> STEPS = new WeakHashMap<>();
    /**
     * Last impact tick per projectile, used to ignore repeat impacts that come less than 4 ticks
     * apart.
     */
    private static final Map<Projectile, Long> RECENT_IMPACTS = new WeakHashMap<>();
    /**
     * Per level, tossed items mapped to their toss tick; the insertion-ordered LinkedHashMap lets
     * onItemToss evict the oldest entry first.
     */
    private static final Map<ServerLevel, Map<ItemEntity, Long>> LANDING_ITEMS = new WeakHashMap<>();
    private StealthSoundEvents() {}
    @SubscribeEvent public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player.m_9236_() instanceof ServerLevel level)) return;
        var player = event.player; long now = level.m_46467_(); Vec3 position = player.m_20182_();
        // A missing entry or a changed level only stores a baseline, so the first tick in a level
        // never emits.
        var steps = STEPS.get(player); if (steps == null || steps.level != level) { STEPS.put(player, new Steps(level, position, now)); return; }
        // Position and tick are refreshed before any check, so a tick rejected below still becomes
        // the baseline for the next one.
        Vec3 displacement = position.m_82546_(steps.position); long elapsed = now - steps.tick; steps.position = position; steps.tick = now;
        // A gap of more than 5 ticks, time running backward, or a jump of more than 2 blocks
        // (squared length above 4) resets the accumulated distance instead of counting as walking,
        // as do the player state checks.
        if (!eligible(player) || !player.m_20096_() || player.m_20161_() || player.m_20159_() || player.m_6069_() || player.m_21255_() || elapsed < 0 || elapsed > 5 || displacement.m_82556_() > 4.0D) { steps.distance = 0.0D; return; }
        double moved = displacement.m_165924_(); if (moved < 0.001D) { steps.distance = 0.0D; return; } steps.distance += moved;
        // During the cooldown the distance keeps growing without emitting; at 0.2 blocks a tick
        // against the 0.60 threshold, a step fires on the third tick and then every 10 ticks.
        if (steps.nextStep > now || steps.distance < (player.m_20142_() ? .45D : .60D)) return; steps.distance = 0.0D;
        WorldSoundTracker.emit(level, player, player.m_20182_().m_82520_(0,.1,0), SoundNoiseProfile.scaled("step", 14.0D, .60F, true, 20.0D)); steps.nextStep = now + (player.m_20142_() ? 6 : 10);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void onPlayerFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player) || !(player.m_9236_() instanceof ServerLevel level) || !eligible(player) || event.getDistance() < 2.0F) return;
        // Falls under 2 blocks were rejected above; a 5-block fall gives clamp(1.25, 0.60, 1.0) =
        // 1.0 before the surface factor, and a radius of clamp(18, 12, 24) = 18.
        float value = Mth.m_14036_(event.getDistance()/4.0F,.60F,1.0F); value *= SoundPropagation.surfaceLoudness(level, player.m_20097_(), player);
        // The stealth modifier is floored at 0.001 to avoid dividing by zero; the result is not
        // clamped, and it must reach 0.65 for the sound to be salient.
        value /= Math.max(StealthUtils.getStealthModifier(player), 0.001F);
        WorldSoundTracker.emit(level, player, player.m_20182_().m_82520_(0,.1,0), SoundNoiseProfile.scaled("impact", Mth.m_14036_(8.0F+event.getDistance()*2.0F,12.0F,24.0F), value, value >= .65F, 32.0D));
    }
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void onGameEvent(VanillaGameEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !SoundConfig.BLOCK_ACTIONS.get()) return; Entity cause = event.getCause();
        if (cause instanceof Player player && !eligible(player)) return; GameEvent vanilla = event.getVanillaEvent();
        if (cause instanceof Player && (vanilla == GameEvent.f_157785_ || vanilla == GameEvent.f_157770_)) return;
        if (vanilla == GameEvent.f_157777_ && cause instanceof Projectile projectile && projectile.m_6095_().m_204039_(DISTRACTIONS)) return;
        // Branch order matters: an ItemEntity cause gets the item-landing profile before the
        // generic impact branch that lists the same event. profileFor is consulted only after the
        // fixed branches. Events that match no branch emit nothing.
        NoiseProfile profile = profileFor(vanilla); SoundNoiseProfile sound;
        if (cause instanceof ItemEntity && vanilla == GameEvent.f_157770_) sound = SoundNoiseProfile.itemLanding();
        else if (vanilla == GameEvent.f_157812_ || vanilla == GameEvent.f_157772_) sound = SoundNoiseProfile.scaled("explosion", 32.0D, 1.0F, true, 64.0D);
        else if (vanilla == GameEvent.f_157785_ || vanilla == GameEvent.f_157786_ || vanilla == GameEvent.f_157815_) sound = SoundNoiseProfile.scaled("step", 7.0D, .40F, false, 16.0D);
        else if (vanilla == GameEvent.f_223706_ || vanilla == GameEvent.f_223707_ || vanilla == GameEvent.f_223709_ || vanilla == GameEvent.f_223701_ || vanilla == GameEvent.f_157784_ || vanilla == GameEvent.f_157770_) sound = SoundNoiseProfile.scaled("impact", 14.0D, .80F, true, 32.0D);
        else if (vanilla == GameEvent.f_223696_ || vanilla == GameEvent.f_238690_ || vanilla == GameEvent.f_223699_) sound = SoundNoiseProfile.scaled("instrument", 16.0D, 1.0F, true, 32.0D);
        else if (profile != null) sound = SoundNoiseProfile.scaled(vanilla == GameEvent.f_157778_ ? "projectile" : "action", profile.radius(), profile.intensity(), profile.salient(), 32.0D);
        else if (vanilla == GameEvent.f_157806_ || vanilla == GameEvent.f_223704_ || vanilla == GameEvent.f_157811_ || vanilla == GameEvent.f_157781_ || vanilla == GameEvent.f_223710_ || vanilla == GameEvent.f_223698_ || vanilla == GameEvent.f_223697_) sound = SoundNoiseProfile.scaled("item", 5.0D, .50F, false, 8.0D);
        else return;
        // The cause may be null or any entity; it is passed on unchanged as the source.
        WorldSoundTracker.emit(level, cause, event.getEventPosition(), sound);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void onLevelSound(PlayLevelSoundEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !SoundConfig.WORLD_SOUNDS.get() || event.getSound() == null || event.getSource() == null) return;
        Entity source = null; Vec3 position; if (event instanceof PlayLevelSoundEvent.AtPosition at) position = at.getPosition();
        else if (event instanceof PlayLevelSoundEvent.AtEntity at) { source = at.getEntity(); position = source.m_20182_(); } else return;
        // Vanilla step and fall sounds are covered by the tick and fall handlers
        String id = event.getSound().m_203334_().m_11660_().toString(); if (id.startsWith("minecraft:") && (id.endsWith(".step") || id.equals("minecraft:entity.player.big_fall") || id.equals("minecraft:entity.player.small_fall"))) return;
        // Built from the sound id, the source category name and the volume as left by earlier
        // listeners, with gun settings from config; profile can be null and is still passed to
        // emit.
        SoundNoiseProfile profile = SoundNoiseProfile.forSound(id, event.getSource().name(), event.getNewVolume(), SoundConfig.GUNSHOT_RADIUS.get(), SoundConfig.GUN_SOUNDS.get());
        // Step-family sounds from players are dropped when the player is ineligible or passes the
        // m_20161_ check, matching the exclusions in onPlayerTick.
        if (profile != null && profile.family().equals("step") && source instanceof Player player && (!eligible(player) || player.m_20161_())) return;
        WorldSoundTracker.emit(level, source, position, profile);
    }
    /**
     * Only newly spawned projectiles reach FirearmSoundCompat; projectiles loaded from disk are
     * skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void onEntityJoin(EntityJoinLevelEvent event) { if (event.loadedFromDisk() || !(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Projectile projectile)) return; FirearmSoundCompat.projectileSpawn(projectile, level); }
    // Tracks at most 128 tossed items per level, dropping the oldest first
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void onItemToss(ItemTossEvent event) { if (!(event.getEntity().m_9236_() instanceof ServerLevel level) || !SoundConfig.ENABLED.get()) return; var items = LANDING_ITEMS.computeIfAbsent(level, ignored -> new LinkedHashMap<>()); if (items.size() >= 128) items.remove(items.keySet().iterator().next()); items.put(event.getEntity(), level.m_46467_()); }
    /**
     * An entry is dropped when the item fails the removal, level or time checks: its toss tick is
     * in the future or more than 200 ticks old. Items failing m_20096_ stay tracked. Items passing
     * it emit a landing noise once and are removed. An emptied map is discarded, and flush runs
     * every end tick either way.
     */
    @SubscribeEvent public static void onLevelTick(TickEvent.LevelTickEvent event) { if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return; var items = LANDING_ITEMS.get(level); if (items != null) { long now = level.m_46467_(); items.entrySet().removeIf(entry -> { ItemEntity item = entry.getKey(); if (item.m_213877_() || item.m_9236_() != level || now < entry.getValue() || now - entry.getValue() > 200L) return true; if (!item.m_20096_()) return false; WorldSoundTracker.emit(level, item, item.m_20182_(), SoundNoiseProfile.itemLanding()); return true; }); if (items.isEmpty()) LANDING_ITEMS.remove(level); } WorldSoundTracker.flush(level); }
    /**
     * Only state tied to the unloading level is released.
     */
    @SubscribeEvent public static void onLevelUnload(LevelEvent.Unload event) { if (!(event.getLevel() instanceof ServerLevel level)) return; STEPS.values().removeIf(steps -> steps.level == level); LANDING_ITEMS.remove(level); WorldSoundTracker.clear(level); }
    @SubscribeEvent public static void onServerStopped(ServerStoppedEvent event) { STEPS.clear(); RECENT_IMPACTS.clear(); LANDING_ITEMS.clear(); WorldSoundTracker.clearAll(); }
    /**
     * Fixed table of radius, intensity and salience for some game events; any other event gives
     * null. Each call builds a new record.
     */
    public static NoiseProfile profileFor(GameEvent event) {
        if (event == GameEvent.f_157794_) return new NoiseProfile(16.0D, 0.90F, true); if (event == GameEvent.f_157797_) return new NoiseProfile(12.0D, 0.65F, false);
        if (event == GameEvent.f_157796_ || event == GameEvent.f_157793_ || event == GameEvent.f_157803_ || event == GameEvent.f_157802_) return new NoiseProfile(12.0D, 0.70F, true);
        if (event == GameEvent.f_223702_ || event == GameEvent.f_223703_ || event == GameEvent.f_157792_) return new NoiseProfile(10.0D, 0.55F, false); if (event == GameEvent.f_157778_) return new NoiseProfile(10.0D, 0.45F, false);
        if (event == GameEvent.f_157816_ || event == GameEvent.f_157769_) return new NoiseProfile(10.0D, 0.60F, false); return null;
    }
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile(); HitResult hit = event.getRayTraceResult();
        // Only distraction-tag projectiles owned by an eligible player, with the config option on,
        // count; misses never emit.
        if (!(projectile.m_9236_() instanceof ServerLevel level) || !(projectile.m_19749_() instanceof Player player) || !eligible(player) || !SoundConfig.PROJECTILE_DISTRACTIONS.get() || !projectile.m_6095_().m_204039_(DISTRACTIONS) || hit.m_6662_() == HitResult.Type.MISS) return;
        if (hit.m_6662_() == HitResult.Type.ENTITY && event.getImpactResult() == ProjectileImpactEvent.ImpactResult.SKIP_ENTITY) return; long now = level.m_46467_();
        // The tick is stored even when suppressed, so impacts at ticks 100, 103 and 106 emit only
        // once: each gap is under 4 from the previous stored tick.
        var previous = RECENT_IMPACTS.put(projectile, now); if (previous != null && now - previous < 4L) return;
        Vec3 position = hit.m_82450_(); float multiplier = 1.0F;
        // Block hits scale loudness by the struck surface and shift the point 0.08 blocks along
        // the unit vector taken from the hit.
        if (hit instanceof BlockHitResult block) { multiplier *= SoundPropagation.surfaceLoudness(level, block.m_82425_(), projectile); position = position.m_82549_(Vec3.m_82528_(block.m_82434_().m_122436_()).m_82490_(0.08D)); }
        WorldSoundTracker.emit(level, player, position, SoundNoiseProfile.scaled("impact", 18.0D, multiplier, true, 32.0D));
    }
    /**
     * Non-salient noise with the player's stealth modifier applied.
     */
    public static void emitNoise(ServerLevel level, Player player, Vec3 position, double radius, float intensity) { emitNoise(level, player, position, radius, intensity, false, true); }
    public static void emitNoise(ServerLevel level, Player player, Vec3 position, double radius, float intensity, boolean salient, boolean stealthModifierApplies) {
        // Rejects disabled config, ineligible players, null or non-finite positions, non-positive
        // or non-finite radius or intensity, and a position whose block fails the level check.
        if (!SoundConfig.ENABLED.get() || !eligible(player) || position == null || !Double.isFinite(position.f_82479_) || !Double.isFinite(position.f_82480_) || !Double.isFinite(position.f_82481_) || !Double.isFinite(radius) || radius <= 0.0D || !Float.isFinite(intensity) || intensity <= 0.0F || !level.m_46805_(BlockPos.m_274446_(position))) return;
        // The inflated box is a cube, so mobs in its corners are found here but skipped later by
        // the distance check.
        radius = Math.min(radius, 64.0D); List<Mob> mobs = level.m_6443_(Mob.class, new AABB(position,position).m_82400_(radius), mob -> mob.m_6084_() && StealthMobRules.isHostile(mob) && mob.m_5448_() == null && !mob.m_7307_(player));
        // Keeps at most 64 candidates, nearest first, using NearestCandidates when there are more.
        if (mobs.size() > 64) { var nearest = new NearestCandidates<Mob>(64); for (Mob mob : mobs) nearest.offer(mob, mob.m_20238_(position)); mobs = nearest.sorted(); } else mobs.sort(Comparator.comparingDouble(mob -> mob.m_20238_(position)));
        float stealth = stealthModifierApplies ? Math.max(StealthUtils.getStealthModifier(player), 0.001F) : 1.0F;
        // Example: radius 20, intensity 0.5, mob 10 blocks away: falloff 0.5, value 0.45; with
        // transmission 1 and stealth 2 this gives 0.225. The +0.20 means mobs inside the radius
        // start at 0.2 or more before transmission, and results under 0.025 are skipped.
        for (int i = 0; i < Math.min(64,mobs.size()); i++) { Mob mob = mobs.get(i); double distance = mob.m_20182_().m_82554_(position); if (distance >= radius) continue; float falloff = 1.0F - (float)(distance/radius); float value = Mth.m_14036_(intensity*falloff+.20F,0,1); value *= SoundPropagation.transmission(level, position, mob.m_146892_(), mob); value = Mth.m_14036_(value / stealth, 0.0F, 1.0F); if (value < .025F) continue; StealthAwarenessTracker.addNoise(mob, player, position, value, salient); MobAwarenessDisplay.synchronize(mob); }
    }
    private static boolean eligible(Player player) { return player != null && player.m_6084_() && !player.m_5833_() && !player.m_7500_(); }
    /**
     * The level is fixed when the entry is created; a mismatch makes onPlayerTick replace the
     * entry.
     */
    private static final class Steps { final ServerLevel level; Vec3 position; long tick; long nextStep; double distance; Steps(ServerLevel l, Vec3 p, long t) { level=l; position=p; tick=t; } }
    /**
     * Values from profileFor, which onGameEvent passes to SoundNoiseProfile.scaled with a cap of
     * 32.
     */
    public record NoiseProfile(double radius, float intensity, boolean salient) {}
}
