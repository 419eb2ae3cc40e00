// Stand-in for Minecraft's Path: block steps toward a target, and whether they reach it.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;
    private int next;

    public Path(List<BlockPos> nodes, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.reached = reached;
    }

    public boolean m_77403_() { return reached; }
    public boolean m_77392_() { return next >= nodes.size(); }

    // Stand-in helpers (plain names).
    public BlockPos current() { return nodes.get(next); }
    public void advance() { next++; }
}
