/*
 * Leads a mob along a chain of footprint marks while its awareness state says it is following
 * footprints. To start, the goal needs a fresh mark that the mob can see. Each tick the mob looks
 * at the current mark, and once it reaches that mark it advances to the next fresh, visible one,
 * records it and paths again. The chase ends after a 100-tick timer, five advances, moving more
 * than 8 blocks from the start, a stale or unseen mark, or a failed path, and stopping releases
 * the state through finishFootprints.
 */
package com.yourname.stealthanddetection.ai.goal;

import com.yourname.stealthanddetection.ai.FootprintEvidenceTracker;
import com.yourname.stealthanddetection.ai.FootprintTrailIndex;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.WorldSoundTracker;
import com.yourname.stealthanddetection.config.FootprintAwarenessConfig;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class FollowFootprintsGoal extends Goal
{
    private final Mob mob;

    /**
     * Set in m_8036_ and replaced only after the mob reaches it and can see the next mark.
     */
    private FootprintTrailIndex.Mark mark;

    private Vec3 start;

    /**
     * Setting the timer to zero makes m_8045_ false, which is how the other checks end the goal.
     */
    private int timer;

    private int steps;

    /**
     * Ticks to wait before calling navigate() again after the shared path budget was spent.
     */
    private int retry;

    public FollowFootprintsGoal(final Mob mob)
    {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_()
    {
        if (!(mob.m_9236_() instanceof ServerLevel level)
                || !FootprintAwarenessConfig.ENABLED.get()
                || mob.m_5448_() != null
                || mob.f_20916_ > 0)
        {
            return false;
        }
        final StealthAwarenessTracker.AwarenessState state =
                StealthAwarenessTracker.get(mob).orElse(null);
        if (state == null || !state.followingFootprints()) return false;
        // The mark is looked up by the id stored in the awareness state. A missing id gives null,
        // and the goal does not start.
        this.mark = FootprintEvidenceTracker.get(level, state.footprintId());
        return this.mark != null
                && FootprintEvidenceTracker.fresh(level, this.mark)
                && FootprintEvidenceTracker.canSee(this.mob, this.mark);
    }

    @Override
    public void m_8056_()
    {
        this.start = this.mob.m_20182_();
        this.timer = 100;
        this.steps = 0;
        this.retry = 0;
        this.navigate();
    }

    @Override
    public boolean m_8045_()
    {
        // Squared 64.0 keeps the mob within 8 blocks of where the chase began.
        if (!FootprintAwarenessConfig.ENABLED.get()
                || this.timer <= 0
                || this.mob.m_5448_() != null
                || this.mob.f_20916_ != 0
                || this.mob.m_20182_().m_82557_(this.start) > 64.0)
        {
            return false;
        }
        // The goal continues only while the state still names the current mark's id.
        return StealthAwarenessTracker.get(this.mob)
                .map(state -> state.followingFootprints()
                && state.footprintId() == this.mark.id())
                .orElse(false);
    }

    @Override
    public boolean m_183429_()
    {
        return true;
    }

    @Override
    public void m_8037_()
    {
        this.timer--;
        final ServerLevel level = (ServerLevel) this.mob.m_9236_();
        if (FootprintEvidenceTracker.get(level, this.mark.id()) == null
                || !FootprintEvidenceTracker.fresh(level, this.mark))
        {
            this.timer = 0;
            return;
        }

        this.mob.m_21563_().m_24950_(
                this.mark.x(), this.mark.y() + 0.25D, this.mark.z(), 30.0F, 30.0F);
        // While waiting, the mob only looks. When retry drops to zero, navigate() runs again, and
        // it may set retry back to 2.
        if (this.retry > 0)
        {
            if (--this.retry == 0) this.navigate();
            return;
        }

        // Only look for the next mark once the current one has been reached.
        if (this.mark.distanceSquared(this.mob.m_20185_(), this.mob.m_20186_(), this.mob.m_20189_()) <= 2.25)
        {
            // Within 1.5 blocks (squared 2.25) the mark counts as reached. The next mark must be
            // fresh, within 8 blocks of the start, and reached in fewer than five advances.
            final FootprintTrailIndex.Mark next = FootprintEvidenceTracker.next(level, this.mark);
            if (next == null
                    || this.steps >= 5
                    || !FootprintEvidenceTracker.fresh(level, next)
                    || next.distanceSquared(this.start.f_82479_, this.start.f_82480_, this.start.f_82481_) > 64.0)
            {
                this.timer = 0;
                return;
            }

            // Never change behavior based on a mark it did not actually get to verify.
            if (FootprintEvidenceTracker.rays(level) >= 16)
            {
                // Waiting here still spends a timer tick, so a ray budget that stays exhausted
                // ends the chase when the timer runs out.
                return;
            }
            if (!FootprintEvidenceTracker.canSee(this.mob, next))
            {
                this.timer = 0;
                return;
            }

            this.mark = next;
            this.steps++;
            FootprintEvidenceTracker.remember(this.mob, this.mark);
            StealthAwarenessTracker.noticeFootprint(
                    this.mob, this.mark.id(), FootprintEvidenceTracker.position(this.mark), 0.15F, true);
            this.navigate();
        }
        else if (this.mob.m_21573_().m_26571_())
        {
            // When m_26571_() reports true before the mark is reached, the trail is abandoned.
            this.timer = 0;
        }
    }

    private void navigate()
    {
        // Path searches share the per-level navigation budget; retry shortly when it is spent.
        if (!WorldSoundTracker.tryNavigation((ServerLevel) this.mob.m_9236_()))
        {
            this.retry = 2;
            return;
        }
        final Path path = this.mob.m_21573_().m_7864_(
                BlockPos.m_274561_(this.mark.x(), this.mark.y(), this.mark.z()), 1);
        // A null path, or one whose m_77403_() is false, zeroes the timer instead of walking
        // partway.
        if (path != null && path.m_77403_())
        {
            this.mob.m_21573_().m_26536_(path, 0.8D);
        }
        else
        {
            this.timer = 0;
        }
    }

    @Override
    public void m_8041_()
    {
        // Navigation is stopped only when m_5448_() is null, which leaves pathing toward a new
        // target alone. The awareness state is released in either case.
        if (this.mob.m_5448_() == null)
        {
            this.mob.m_21573_().m_26573_();
        }
        StealthAwarenessTracker.finishFootprints(this.mob);
    }
}
