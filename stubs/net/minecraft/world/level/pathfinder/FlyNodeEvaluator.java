// Stand-in for Minecraft's FlyNodeEvaluator: any open cell.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class FlyNodeEvaluator extends NodeEvaluator {
    @Override
    public boolean passable(BlockGetter region, BlockPos pos) { return open(region, pos); }
}
