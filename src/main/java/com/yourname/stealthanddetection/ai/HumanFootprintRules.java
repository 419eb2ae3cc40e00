/*
 * Decides which living entities count as human for reading footprints, and whether a footprint is
 * foreign to a given observer. Players, illagers, types in the human_footprint_trackers tag and,
 * when the mod with id recruits is loaded, instances of its recruit class all count as human. The
 * recruit class and its members are looked up once by reflection. unfamiliar rules out the
 * observer's own marks, marks from its team and marks from allied authors; for recruits it also
 * consults ownership and the recruit's targeting conditions.
 */
package com.yourname.stealthanddetection.ai;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class HumanFootprintRules {
    public static final TagKey<EntityType<?>> HUMANS = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("stealthanddetection", "awareness/human_footprint_trackers"));
    /**
     * Being volatile, a thread that reads initialized as true also sees the reflective fields
     * written before it.
     */
    private static volatile boolean initialized;
    private static Class<?> recruitClass;
    private static Field conditions;
    private static Method ownedBy;

    private HumanFootprintRules() {
    }

    public static boolean isHuman(LivingEntity entity) {
        return entity instanceof Player
                || entity instanceof AbstractIllager
                || entity.m_6095_().m_204039_(HUMANS)
                || isRecruit(entity);
    }

    public static boolean canInspect(Mob mob) {
        return isHuman(mob) && (StealthMobRules.isHostile(mob) || isRecruit(mob));
    }

    /**
     * Own, team and ally checks run before the recruit test, so they apply to every observer. A
     * null author counts as unfamiliar for ordinary mobs but familiar for recruits, whose test
     * needs the author.
     */
    public static boolean unfamiliar(Mob observer, LivingEntity author, FootprintTrailIndex.Mark mark) {
        if (observer.m_20148_().equals(mark.owner())) {
            return false;
        }
        if (mark.team() != null && observer.m_5647_() != null
                && mark.team().equals(observer.m_5647_().m_5758_())) {
            return false;
        }
        if (author != null && (observer.m_7307_(author) || author.m_7307_(observer))) {
            return false;
        }
        if (!isRecruit(observer)) {
            return true;
        }
        if (author == null) {
            return false;
        }
        try {
            // A player who owns the recruit is familiar; otherwise the author is unfamiliar only
            // if the TargetingConditions read from the recruit's field, after the chained calls,
            // accept the pair. Any reflective or runtime failure counts as familiar.
            if (author instanceof Player player && Boolean.TRUE.equals(ownedBy.invoke(observer, player))) {
                return false;
            }
            return conditions.get(observer) instanceof TargetingConditions targeting
                    && targeting.m_148354_().m_26883_(-1.0D).m_148355_()
                            .m_26893_().m_26885_(observer, author);
        } catch (ReflectiveOperationException | RuntimeException failure) {
            return false;
        }
    }

    private static boolean isRecruit(LivingEntity entity) {
        if (!initialized) {
            initialize();
        }
        return recruitClass != null && recruitClass.isInstance(entity);
    }

    /**
     * The recheck under the lock stops a second thread from loading again. A failed lookup leaves
     * recruitClass null, so isRecruit stays false, and initialized is still set, so the lookup is
     * never retried.
     */
    private static synchronized void initialize() {
        if (initialized) {
            return;
        }
        if (ModList.get().isLoaded("recruits")) {
            try {
                recruitClass = Class.forName("com.talhanation.recruits.entities.AbstractRecruitEntity");
                conditions = recruitClass.getField("targetingConditions");
                ownedBy = recruitClass.getMethod("isOwnedBy", Player.class);
            } catch (ReflectiveOperationException | LinkageError failure) {
                recruitClass = null;
            }
        }
        initialized = true;
    }
}
