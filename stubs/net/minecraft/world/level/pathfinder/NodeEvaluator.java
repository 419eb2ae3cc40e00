// Stand-in for Minecraft's NodeEvaluator: which cells a mob can stand in (walkers need a floor).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public abstract class NodeEvaluator {
    protected boolean canPassDoors;
    protected boolean canOpenDoors;
    protected boolean canFloat;

    public void m_77351_(boolean value) { canPassDoors = value; }
    public void m_77355_(boolean value) { canOpenDoors = value; }
    public void m_77358_(boolean value) { canFloat = value; }

    /** Stand-in helper: whether a mob can stand at the cell. */
    public abstract boolean passable(BlockGetter region, BlockPos pos);

    protected static boolean open(BlockGetter region, BlockPos pos) {
        return region.m_8055_(pos).m_60812_(region, pos).m_83281_();
    }
}
