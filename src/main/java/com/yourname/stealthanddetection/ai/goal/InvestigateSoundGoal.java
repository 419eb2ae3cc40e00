/*
 * Walks a hostile mob toward the last known position in its awareness state, while that state is
 * at stage 2 and not inspecting footprints. Each sound revision is investigated once unless
 * sawVisual is set, and stopping marks the revision as handled and adds a 20-tick cooldown. The
 * destination is refreshed from the state at most every 10 ticks. Path searches are throttled by
 * the goal's own schedule and, for sound or evidence states, by the shared per-level budget in
 * WorldSoundTracker.
 */
package com.yourname.stealthanddetection.ai.goal;

import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;
import com.yourname.stealthanddetection.ai.WorldSoundTracker;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class InvestigateSoundGoal extends Goal
{
    private final Mob mob;

    private Vec3 targetPos;

    private Path path;

    private int timer;

    private int repathTicks;

    private long nextAttempt;

    /**
     * Revision recorded when the goal last stopped. m_8036_ skips a state with this same revision
     * unless sawVisual is set.
     */
    private long handledRevision = -1L;

    /**
     * Revision being worked on, which m_8041_ copies into handledRevision.
     */
    private long activeRevision;

    /**
     * Earliest tick for the next path search: 10 ticks after a path is found, 20 after none is
     * found.
     */
    private long nextPathAttempt;

    public InvestigateSoundGoal(final Mob mob)
    {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_()
    {
        final Optional<StealthAwarenessTracker.AwarenessState> state = StealthAwarenessTracker.get(this.mob);

        // Sound investigation is for hostile mobs only.
        if (!StealthMobRules.isHostile(this.mob)
                || this.mob.m_5448_() != null
                || state.isEmpty()
                || state.get().stage() != 2
                || state.get().inspectingFootprints()
                || this.mob.m_9236_().m_46467_() < this.nextAttempt)
        {
            return false;
        }

        // Skip a sound revision already handled unless something was seen.
        if (!state.get().sawVisual() && state.get().soundRevision() == this.handledRevision)
        {
            return false;
        }

        this.targetPos = state.get().lastKnownPos().orElse(null);
        if (this.targetPos == null) return false;
        this.activeRevision = state.get().soundRevision();
        return true;
    }

    @Override
    public void m_8056_()
    {
        // Duration comes from the state: evidenceTicks while inspecting evidence, otherwise 200
        // for a heard sound and 100 for anything else or a missing state.
        this.timer = StealthAwarenessTracker.get(this.mob)
                .map(state -> state.inspectingEvidence()
                        ? state.evidenceTicks()
                        : state.hearingSound() ? 200 : 100)
                .orElse(100);
        this.repathTicks = 0;
        this.moveToSound();
    }

    @Override
    public boolean m_8045_()
    {
        return this.timer > 0
                && this.mob.m_5448_() == null
                && StealthMobRules.isHostile(this.mob)
                && StealthAwarenessTracker.get(this.mob)
                .map(state -> !state.inspectingFootprints()
                && state.stage() == 2)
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
        final StealthAwarenessTracker.AwarenessState state = StealthAwarenessTracker.get(this.mob).orElse(null);
        if (state == null) return;

        // Reassigning a fixed goal destination is cheap; throttle path searches separately in moveToSound().
        final Vec3 updated = state.lastKnownPos().orElse(this.targetPos);
        this.repathTicks++;
        // Example: a target moving from (0, 64, 0) to (0.4, 64, 0.4) gives a squared distance of
        // 0.32 > 0.25, so the mob repaths. It also repaths when navigation is done but the mob is
        // still over 1.5 blocks away.
        if (this.repathTicks >= 10 && updated != null
                && (updated.m_82557_(this.targetPos) > 0.25 || (this.mob.m_21573_().m_26571_()
                && this.mob.m_20182_().m_82557_(updated) > 2.25)))
        {
            this.repathTicks = 0;
            this.targetPos = updated;
            // The revision follows the position, so the one marked handled on stop is the latest
            // one acted on.
            this.activeRevision = state.soundRevision();
            this.moveToSound();
        }

        // Glance around the target, more widely once navigation has finished.
        if (this.targetPos != null)
        {
            // Look offsets are scaled by 1.5 once navigation is done and by 0.25 while moving, and
            // the look point sits half a block above the target.
            final double noise = this.mob.m_21573_().m_26571_() ? 1.5 : 0.25;
            this.mob.m_21563_().m_24946_(
                    this.targetPos.f_82479_ + (this.mob.m_217043_().m_188500_() - 0.5) * noise,
                    this.targetPos.f_82480_ + 0.5,
                    this.targetPos.f_82481_ + (this.mob.m_217043_().m_188500_() - 0.5) * noise);
        }
    }

    @Override
    public void m_8041_()
    {
        // Marking the active revision handled means the same sound is not investigated again
        // without a new revision or a sighting.
        this.mob.m_21573_().m_26573_();
        // Cooldown keeps the goal from being re-picked every tick.
        this.handledRevision = this.activeRevision;
        this.nextAttempt = this.mob.m_9236_().m_46467_() + 20L;
        this.targetPos = null;
        this.path = null;
    }

    private void moveToSound()
    {
        // A call inside the throttle window does no search, and m_8037_ tries again at its next
        // 10-tick check.
        if (this.mob.m_9236_().m_46467_() < this.nextPathAttempt) return;
        // Only sound- and evidence-driven investigations use the shared budget. When that budget
        // is spent, setting repathTicks to 8 brings the next attempt two ticks later.
        if (StealthAwarenessTracker.get(this.mob).map(
                    state -> state.hearingSound() || state.inspectingEvidence()).orElse(false)
                && this.mob.m_9236_() instanceof ServerLevel level
                && !WorldSoundTracker.tryNavigation(level))
        {
            this.repathTicks = 8;
            return;
        }

        this.path = this.mob.m_21573_().m_7864_(BlockPos.m_274446_(this.targetPos), 1);
        // A null path leaves the current navigation untouched and delays the next search by 20
        // ticks.
        if (this.path != null) this.mob.m_21573_().m_26536_(this.path, 1.05D);

        this.nextPathAttempt = this.mob.m_9236_().m_46467_() + (this.path == null ? 20L : 10L);
    }
}
