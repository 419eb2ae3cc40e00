// Stand-in for Minecraft's PathNavigationRegion: a bounded view of a level's blocks for one path search.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads the level only inside the exact min–max box, so any position outside it comes back as air;
 * Minecraft's region instead holds every chunk that overlaps the box and gives the real blocks
 * there.
 */
public class PathNavigationRegion implements BlockGetter {
    private final Level level;
    private final BlockPos min;
    private final BlockPos max;

    public PathNavigationRegion(Level level, BlockPos min, BlockPos max) {
        this.level = level;
        this.min = min;
        this.max = max;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        boolean inside = pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
                && pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_()
                && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_();
        return inside ? level.m_8055_(pos) : Blocks.AIR.defaultState();
    }
}
