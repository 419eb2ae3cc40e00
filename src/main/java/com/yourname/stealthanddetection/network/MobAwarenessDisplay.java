/*
 * Throttles server-to-client awareness packets for mobs. For mobs StealthMobRules.isHostile
 * accepts, synchronize forwards the tracker's detection and display stage through sendAwareness,
 * which remembers the last send per mob in SENT and drops near-duplicate updates. Other mobs only
 * report footprint inspection, capped at 0.15 and throttled separately through FOOTPRINT_SENT.
 * Both paths send one zero when tracking ends, which also clears the remembered snapshot.
 * damageReaction builds a reaction packet for a non-hostile mob hurt, but not killed, by a living
 * attacker.
 */
package com.yourname.stealthanddetection.network;

import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.PacketDistributor;

public final class MobAwarenessDisplay {
    public static final TagKey<EntityType<?>> REACTION_ONLY = StealthMobRules.REACTION_ONLY;
    public static final TagKey<EntityType<?>> FULL_AWARENESS = StealthMobRules.FULL_AWARENESS;
    /**
     * Last sent awareness per mob; weak keys let an entry vanish once its mob is no longer
     * referenced elsewhere.
     */
    private static final Map<Mob, Snapshot> SENT = new WeakHashMap<>();
    private static final Map<Mob, Snapshot> FOOTPRINT_SENT = new WeakHashMap<>();

    private MobAwarenessDisplay() {}

    public static boolean usesFullAwareness(Mob mob) {
        return StealthMobRules.isHostile(mob);
    }

    public static void sendAwareness(Mob mob, float detection, int stage) {
        if (!mob.m_9236_().f_46443_ && usesFullAwareness(mob)) {
            long now = mob.m_9236_().m_46467_();
            Snapshot previous = SENT.get(mob);
            // A packet is skipped only if detection is positive, the stage is unchanged, detection
            // moved less than 0.005 and fewer than 20 ticks passed: stage 2 at 0.500 on tick 100
            // then 0.503 on tick 110 is dropped, but the same reading on tick 120 is sent. A zero
            // reading is never dropped.
            if (previous != null
                    && detection > 0.0F
                    && previous.stage() == stage
                    && Math.abs(previous.detection() - detection) < 0.005F
                    && now - previous.tick() < 20L) {
                return;
            }
            StealthChannel.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> mob),
                    new S2CMobAwareness(mob.m_19879_(), detection, stage)
            );
            // Forgetting the mob on zero makes its next positive reading go out at once.
            if (detection <= 0.0F) {
                SENT.remove(mob);
            } else {
                SENT.put(mob, new Snapshot(detection, stage, now));
            }
        }
    }

    public static void synchronize(Mob mob) {
        if (mob.m_9236_().f_46443_) {
            return;
        }
        if (!usesFullAwareness(mob)) {
            StealthAwarenessTracker.AwarenessState state = StealthAwarenessTracker.get(mob).orElse(null);
            // Only footprint inspection counts here, capped so a detection of 0.4 is sent as 0.15.
            float footprintDetection = state != null && state.inspectingFootprints()
                    ? Math.min(0.15F, state.detection())
                    : 0.0F;
            Snapshot previous = FOOTPRINT_SENT.get(mob);
            long now = mob.m_9236_().m_46467_();
            // Sends a positive value when it is new, changed by more than 0.005 or last sent 20 or
            // more ticks ago, and sends zero only if a positive value was sent before.
            if ((footprintDetection > 0.0F
                    && (previous == null
                    || Math.abs(previous.detection() - footprintDetection) > 0.005F
                    || now - previous.tick() >= 20L))
                    || (footprintDetection == 0.0F && previous != null)) {
                StealthChannel.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> mob),
                        new S2CFootprintAwareness(mob.m_19879_(), footprintDetection)
                );
                if (footprintDetection == 0.0F) {
                    FOOTPRINT_SENT.remove(mob);
                } else {
                    FOOTPRINT_SENT.put(mob, new Snapshot(footprintDetection, 1, now));
                }
            }
            return;
        }
        // Without tracker state, one zero goes out only while SENT still holds the mob, so idle
        // mobs cost no packets.
        StealthAwarenessTracker.get(mob).ifPresentOrElse(
                state -> sendAwareness(mob, state.detection(), state.displayStage()),
                () -> {
                    if (SENT.containsKey(mob)) {
                        sendAwareness(mob, 0.0F, 0);
                    }
                }
        );
    }

    public static Optional<S2CMobReaction> damageReaction(Mob mob, DamageSource source, float amount) {
        // Lethal hits are excluded by requiring amount to be below mob.m_21223_().
        if (!mob.m_9236_().f_46443_
                && mob.m_6084_()
                && amount > 0.0F
                && !(amount >= mob.m_21223_())
                && !usesFullAwareness(mob)
                && source.m_7639_() instanceof LivingEntity) {
            return Optional.of(new S2CMobReaction(mob.m_19879_()));
        }
        return Optional.empty();
    }

    private record Snapshot(float detection, int stage, long tick) {}
}
