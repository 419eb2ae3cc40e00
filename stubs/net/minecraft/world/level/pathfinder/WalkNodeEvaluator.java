// Stand-in for Minecraft's WalkNodeEvaluator: two open cells above a solid floor (or water, when floating).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class WalkNodeEvaluator extends NodeEvaluator {
    @Override
    public boolean passable(BlockGetter region, BlockPos pos) {
        BlockPos floor = pos.offset(0, -1, 0);
        return open(region, pos) && open(region, pos.offset(0, 1, 0))
                && (!open(region, floor) || canFloat && !region.m_8055_(pos).m_60819_().m_76178_());
    }
}
