/*
 * Plans a route for a listener mob toward another mob or a point, using a private PathFinder
 * rather than the listener's own navigation. The search runs over a region covering both endpoints
 * plus eight blocks of padding. The node evaluator is chosen from the listener's navigation type.
 * A path is returned only when it reaches the target; null means the mobs are in different levels,
 * the area check failed, or no complete route exists.
 */
package com.yourname.stealthanddetection.ai;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.FlyNodeEvaluator;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.SwimNodeEvaluator;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

/** Server-side bounded path search from a listener to a target. */
public final class AlarmRoutes {
    private AlarmRoutes() {
    }

    /** A non-null result is a vanilla path that reaches the source mob. */
    public static Path find(Mob listener, Mob source) {
        // Mobs in different levels never get a route.
        if (listener.m_9236_() != source.m_9236_()) {
            return null;
        }
        return find(listener, source.m_20182_());
    }

    /** Searches a bounded padded region and only accepts a path that reaches the target. */
    public static Path find(Mob listener, Vec3 destination) {
        BlockPos start = listener.m_20183_();
        BlockPos target = BlockPos.m_274446_(destination);
        // Example: start (0,64,0) and target (10,70,-5) give min (-8,56,-13) and max (18,78,8).
        BlockPos min = new BlockPos(
                Math.min(start.m_123341_(), target.m_123341_()) - 8,
                Math.min(start.m_123342_(), target.m_123342_()) - 8,
                Math.min(start.m_123343_(), target.m_123343_()) - 8);
        BlockPos max = new BlockPos(
                Math.max(start.m_123341_(), target.m_123341_()) + 8,
                Math.max(start.m_123342_(), target.m_123342_()) + 8,
                Math.max(start.m_123343_(), target.m_123343_()) + 8);
        // If the level rejects this box, no search is attempted and the result is null.
        if (!listener.m_9236_().m_46832_(min, max)) {
            return null;
        }

        // Flying navigation gets a fly evaluator and water-bound navigation a swim evaluator;
        // every other mob gets the walking evaluator.
        NodeEvaluator evaluator = listener.m_21573_() instanceof FlyingPathNavigation
                ? new FlyNodeEvaluator()
                : listener.m_21573_() instanceof WaterBoundPathNavigation
                        ? new SwimNodeEvaluator(false)
                        : new WalkNodeEvaluator();
        evaluator.m_77355_(false);
        evaluator.m_77351_(true);
        evaluator.m_77358_(listener.m_21573_().m_26576_());
        // 2048 caps the nodes a single search may visit, which bounds the cost of each call.
        PathFinder finder = new PathFinder(evaluator, 2048);
        Path path = finder.m_77427_(
                new PathNavigationRegion(listener.m_9236_(), min, max),
                listener,
                Set.of(target),
                64.0F, 0, 1.0F);
        // Partial paths that stop short of the target are discarded here.
        return path != null && path.m_77403_() ? path : null;
    }
}
