// Stand-in for Minecraft's PathNavigation: creates paths with PathFinder and walks the mob along one,
// a little each tick, facing the way it goes.
package net.minecraft.world.entity.ai.navigation;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Path path;
    private double speed;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** Stand-in helper: the evaluator this navigation searches with. */
    protected NodeEvaluator evaluator() { return new WalkNodeEvaluator(); }

    public Path m_7864_(BlockPos target, int accuracy) {
        int range = (int) Math.ceil(mob.followRange());
        BlockPos start = mob.m_20183_();
        BlockPos min = new BlockPos(Math.min(start.m_123341_(), target.m_123341_()) - range, Math.min(start.m_123342_(), target.m_123342_()) - range,
                Math.min(start.m_123343_(), target.m_123343_()) - range);
        BlockPos max = new BlockPos(Math.max(start.m_123341_(), target.m_123341_()) + range, Math.max(start.m_123342_(), target.m_123342_()) + range,
                Math.max(start.m_123343_(), target.m_123343_()) + range);
        NodeEvaluator evaluator = evaluator();
        evaluator.m_77358_(m_26576_());
        // The node budget is fixed at 768 here; vanilla sizes it as the follow range times 16.
        return new PathFinder(evaluator, 768).m_77427_(new PathNavigationRegion(level, min, max), mob, Set.of(target), (float) mob.followRange(), accuracy, 1.0F);
    }

    public boolean m_26536_(Path path, double speed) {
        this.path = path;
        this.speed = speed;
        return path != null;
    }

    public boolean m_26571_() { return path == null || path.m_77392_(); }
    public void m_26573_() { path = null; }
    public boolean m_26576_() { return true; }

    /**
     * Vanilla hands each node to the mob's move control and jumps onto higher blocks; here the mob
     * slides straight toward the node centre at 0.25 × speed per tick and is lifted to a higher
     * node's height at once.
     */
    public void tick() {
        if (m_26571_()) return;
        BlockPos node = path.current();
        double dx = node.m_123341_() + 0.5 - mob.m_20185_();
        double dz = node.m_123343_() + 0.5 - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = 0.25 * speed;
        if (distance <= step) {
            mob.m_6034_(node.m_123341_() + 0.5, node.m_123342_(), node.m_123343_() + 0.5);
            path.advance();
        } else {
            mob.walk(dx / distance * step, dz / distance * step);
            if (node.m_123342_() > mob.m_20186_()) mob.m_6034_(mob.m_20185_(), node.m_123342_(), mob.m_20189_());
        }
    }
}
