// Stand-in for Minecraft's PathFinder: a straight path of block steps (one up or down at a time) from the mob to
// the first target; it reaches the target only when every cell on the way is passable and within range.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;

public class PathFinder {
    private final NodeEvaluator evaluator;

    public PathFinder(NodeEvaluator evaluator, int maxVisitedNodes) { this.evaluator = evaluator; }

    public Path m_77427_(BlockGetter region, Mob mob, Set<BlockPos> targets, float maxRange, int accuracy, float depthMultiplier) {
        BlockPos start = mob.m_20183_();
        BlockPos target = targets.iterator().next();
        double dx = target.m_123341_() - start.m_123341_();
        double dz = target.m_123343_() - start.m_123343_();
        if (Math.sqrt(dx * dx + dz * dz) > maxRange) return null;
        List<BlockPos> nodes = new ArrayList<>();
        BlockPos at = start;
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dz)) * 2);
        for (int i = 1; i <= steps; i++) {
            int x = (int) Math.floor(start.m_123341_() + 0.5 + dx * i / steps);
            int z = (int) Math.floor(start.m_123343_() + 0.5 + dz * i / steps);
            if (x == at.m_123341_() && z == at.m_123343_()) continue;
            BlockPos next = null;
            for (int dy : new int[] {0, 1, -1}) {
                BlockPos candidate = new BlockPos(x, at.m_123342_() + dy, z);
                if (evaluator.passable(region, candidate)) { next = candidate; break; }
            }
            if (next == null) return new Path(nodes, false);
            nodes.add(next);
            at = next;
        }
        return new Path(nodes, Math.abs(at.m_123342_() - target.m_123342_()) <= Math.max(1, accuracy));
    }
}
