// Stand-in for Minecraft's NearestAttackableTargetGoal: canUse picks the nearest eligible entity of its class within
// follow range (with line of sight when mustSee) into f_26050_; start makes it the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;
    protected LivingEntity f_26050_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    /**
     * Searches on every call; vanilla returns false on most calls and searches only on a random
     * one in about ten (its random interval).
     */
    @Override
    public boolean m_8036_() {
        f_26050_ = null;
        double best = Double.MAX_VALUE;
        for (T candidate : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(mob.followRange()), this::eligible)) {
            double distance = mob.m_20280_(candidate);
            if (distance < best) {
                best = distance;
                f_26050_ = candidate;
            }
        }
        return f_26050_ != null;
    }

    private boolean eligible(LivingEntity candidate) {
        return candidate != mob && candidate.m_6084_() && !mob.m_7307_(candidate)
                && !(candidate instanceof Player player && (player.m_5833_() || player.m_7500_()))
                && mob.m_20280_(candidate) <= mob.followRange() * mob.followRange()
                && (!mustSee || mob.m_142582_(candidate));
    }

    /**
     * When mustSee is set, vanilla also gives up a target kept out of sight too long; here line of
     * sight is never rechecked once the target is set.
     */
    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_9236_() == mob.m_9236_() && target.m_6084_()
                && !(target instanceof Player player && (player.m_5833_() || player.m_7500_()))
                && mob.m_20280_(target) <= mob.followRange() * mob.followRange();
    }

    @Override
    public void m_8056_() { mob.m_6710_(f_26050_); }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        f_26050_ = null;
    }
}
