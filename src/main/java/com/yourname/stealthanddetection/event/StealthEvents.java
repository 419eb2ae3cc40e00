/*
 * Connects the awareness system to game events on the server. Mobs joining a server level get
 * stealth goals, and each vanilla nearest-attackable target goal is swapped for a wrapper that
 * only targets a player once the tracker reports a lock. Each living tick advances the trackers;
 * damage sends a reaction to clients tracking the mob. Every fifth player tick sends that player
 * its highest awareness, only when it changed, and leave, unload and server stop clear the stored
 * state.
 */
package com.yourname.stealthanddetection.event;

import com.yourname.stealthanddetection.ai.CombatAwareness;
import com.yourname.stealthanddetection.ai.FootprintEvidenceTracker;
import com.yourname.stealthanddetection.ai.GroupAlertTracker;
import com.yourname.stealthanddetection.ai.HumanFootprintRules;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;
import com.yourname.stealthanddetection.ai.goal.FollowFootprintsGoal;
import com.yourname.stealthanddetection.ai.goal.InvestigateSoundGoal;
import com.yourname.stealthanddetection.ai.goal.JoinAlarmGoal;
import com.yourname.stealthanddetection.ai.goal.StealthTargetGoal;
import com.yourname.stealthanddetection.integration.CorpseboundCompat;
import com.yourname.stealthanddetection.integration.IronBloodCompat;
import com.yourname.stealthanddetection.network.MobAwarenessDisplay;
import com.yourname.stealthanddetection.network.S2CStealthHud;
import com.yourname.stealthanddetection.network.StealthChannel;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Gives mobs the stealth goals, ticks their awareness, sends each player its HUD value and clears state. */
@Mod.EventBusSubscriber(modid = "stealthanddetection")
public final class StealthEvents {
    /**
     * Last HUD message sent to each player; weak keys let it go with the player.
     */
    private static final Map<Player, S2CStealthHud> HUD = new WeakHashMap<>();

    private StealthEvents() {}

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel) || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (StealthMobRules.isHostile(mob)) {
            // Joining an alarm runs before the attack goals, which it yields to once the target is near and seen.
            mob.f_21345_.m_25352_(1, new JoinAlarmGoal(mob));
            mob.f_21345_.m_25352_(3, new InvestigateSoundGoal(mob));
            // The goal list is copied first because goals are removed and added while looping;
            // each replacement keeps the original priority.
            for (WrappedGoal wrapped : List.copyOf(mob.f_21346_.m_148105_())) {
                if (wrapped.m_26015_() instanceof NearestAttackableTargetGoal<?> goal) {
                    mob.f_21346_.m_25363_(goal);
                    mob.f_21346_.m_25352_(wrapped.m_26012_(),
                            new StealthTargetGoal(goal, player -> StealthAwarenessTracker.canTarget(mob, player)));
                }
            }
        }
        if (HumanFootprintRules.canInspect(mob)) {
            mob.f_21345_.m_25352_(3, new FollowFootprintsGoal(mob));
        }
    }

    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Awareness runs only on the server side.
        if (entity.m_9236_().f_46443_) {
            return;
        }
        if (entity instanceof Mob mob) {
            // The awareness tick runs before the group-alert tick, evidence observers and
            // footprint stepping.
            StealthAwarenessTracker.tick(mob);
            GroupAlertTracker.tick(mob);
            FootprintEvidenceTracker.observe(mob);
            CorpseboundCompat.observe(mob);
            IronBloodCompat.observe(mob);
        }
        // Players are stepped by FootprintEvidenceEvents.
        if (!(entity instanceof Player)) {
            FootprintEvidenceTracker.step(entity);
        }
    }

    @SubscribeEvent
    public static void damage(LivingDamageEvent event) {
        CombatAwareness.onDamage(event.getEntity(), event.getSource(), event.getAmount());
        if (event.getEntity() instanceof Mob mob) {
            // Only damage that yields a reaction message sends anything, and only to clients
            // tracking this mob.
            MobAwarenessDisplay.damageReaction(mob, event.getSource(), event.getAmount()).ifPresent(message ->
                    StealthChannel.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> mob), message));
        }
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Sends at most every 5 ticks, and only in the END phase.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % 5 != 0) {
            return;
        }
        S2CStealthHud hud = StealthAwarenessTracker.highest(player)
                .map(state -> new S2CStealthHud(state.detection(), state.displayStage()))
                .orElseGet(() -> new S2CStealthHud(0.0F, 0));
        // put returns the previous message, so a packet goes out only when the value changed; the
        // first check always sends, because null never equals a message.
        if (!hud.equals(HUD.put(player, hud))) {
            StealthChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), hud);
        }
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        // Only the server-side tracker is cleared on leave.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof Mob mob) {
            StealthAwarenessTracker.clear(mob);
        }
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            StealthAwarenessTracker.clear(level);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Server stop wipes every mob's awareness and the HUD cache, so nothing carries over into
        // the next server start.
        StealthAwarenessTracker.clearAll();
        HUD.clear();
    }
}
