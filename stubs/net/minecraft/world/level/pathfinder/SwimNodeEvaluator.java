// Stand-in for Minecraft's SwimNodeEvaluator: water cells.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class SwimNodeEvaluator extends NodeEvaluator {
    /**
     * allowBreaching is ignored here, and only cells holding a fluid count as passable.
     */
    public SwimNodeEvaluator(boolean allowBreaching) {}

    @Override
    public boolean passable(BlockGetter region, BlockPos pos) { return !region.m_8055_(pos).m_60819_().m_76178_(); }
}
