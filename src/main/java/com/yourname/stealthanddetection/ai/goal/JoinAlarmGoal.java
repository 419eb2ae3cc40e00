/*
 * Moves a mob along the route of the rally point that GroupAlertTracker assigns it, while its
 * m_5448_() target is over 30 blocks away or m_142582_ is false for that target. Every 20 ticks
 * the goal checks progress. If navigation has finished or the mob moved less than half a block, it
 * asks for a refreshed rally and then stops, switches route or keeps going.
 */
package com.yourname.stealthanddetection.ai.goal;

import com.yourname.stealthanddetection.ai.GroupAlertTracker;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public final class JoinAlarmGoal extends Goal
{
    private final Mob mob;

    private GroupAlertTracker.Rally rally;

    private Vec3 lastProgressPosition;

    private long nextRouteCheck;

    public JoinAlarmGoal(final Mob mob)
    {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_()
    {
        // The rally is fetched fresh here. m_8045_ then requires the tracker to keep returning
        // this same object, so a replaced rally stops the goal.
        this.rally = GroupAlertTracker.rally(this.mob);
        return this.rally != null
                && this.mob.m_20182_().m_82557_(this.rally.position()) > 2.25
                && !this.rally.route().m_77392_()
                && this.needsApproach();
    }

    @Override
    public boolean m_8045_()
    {
        return this.rally != null
                && GroupAlertTracker.rally(this.mob) == this.rally
                // Stop once within 1.5 blocks of the rally point.
                && this.mob.m_20182_().m_82557_(this.rally.position()) > 2.25
                && this.needsApproach();
    }

    @Override
    public void m_8056_()
    {
        this.mob.m_21573_().m_26536_(this.rally.route(), 1.1D);
        this.lastProgressPosition = this.mob.m_20182_();
        this.nextRouteCheck = this.mob.m_9236_().m_46467_() + 20L;
    }

    @Override
    public void m_8037_()
    {
        final long now = this.mob.m_9236_().m_46467_();
        if (now < this.nextRouteCheck) return;
        this.nextRouteCheck = now + 20L;

        // Moving less than 0.5 blocks in 20 ticks (squared 0.25) counts as stuck.
        final boolean stopped = this.mob.m_21573_().m_26571_()
                || this.mob.m_20182_().m_82557_(this.lastProgressPosition) < 0.25;
        if (stopped)
        {
            final GroupAlertTracker.Rally updated = GroupAlertTracker.refreshRally(this.mob);
            if (updated == null)
            {
                this.mob.m_21573_().m_26573_();
                // A null rally makes m_8045_ false at the next check.
                this.rally = null;
                return;
            }
            if (updated != this.rally)
            {
                this.rally = updated;
                this.mob.m_21573_().m_26536_(this.rally.route(), 1.1D);
            }
        }
        this.lastProgressPosition = this.mob.m_20182_();
    }

    @Override
    public void m_8041_()
    {
        this.mob.m_21573_().m_26573_();
    }

    private boolean needsApproach()
    {
        final LivingEntity target = this.mob.m_5448_();
        return target != null
                && (this.mob.m_20280_(target) > 900.0 || !this.mob.m_142582_(target));
    }
}
