// Stand-in for Minecraft's VoxelShape: one box inside a block (full block, slab) or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Models a single box, whereas Minecraft's shapes can join many boxes into one shape.
 */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(0, 0, 0, 0, 0, 0);
    public static final VoxelShape BLOCK = new VoxelShape(0, 0, 0, 1, 1, 1);
    public static final VoxelShape SLAB = new VoxelShape(0, 0, 0, 1, 0.5, 1);

    private final double[] min;
    private final double[] max;

    public VoxelShape(double x1, double y1, double z1, double x2, double y2, double z2) {
        min = new double[] {x1, y1, z1};
        max = new double[] {x2, y2, z2};
    }

    public boolean m_83281_() { return max[1] <= min[1]; }

    public double m_83297_(Direction.Axis axis) { return max[axis.ordinal()]; }

    /** Slab test of the segment against this shape placed at pos; the entry point and face, or null. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (m_83281_()) return null;
        double[] start = {from.f_82479_ - pos.m_123341_(), from.f_82480_ - pos.m_123342_(), from.f_82481_ - pos.m_123343_()};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double enter = 0, exit = 1;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-12) {
                if (start[i] < min[i] || start[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - start[i]) / delta[i];
            double t2 = (max[i] - start[i]) / delta[i];
            if (t1 > t2) { double swap = t1; t1 = t2; t2 = swap; }
            if (t1 > enter) { enter = t1; axis = i; }
            exit = Math.min(exit, t2);
            if (enter > exit) return null;
        }
        Direction face = switch (axis) {
            case 0 -> delta[0] > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> delta[1] > 0 ? Direction.DOWN : Direction.UP;
            case 2 -> delta[2] > 0 ? Direction.NORTH : Direction.SOUTH;
            // A segment that starts inside the box gets UP, and the result's inside flag is false;
            // Minecraft's shape instead reports the face opposite the segment's main direction and
            // marks the hit as inside.
            default -> Direction.UP;
        };
        return new BlockHitResult(from.m_82549_(new Vec3(delta[0], delta[1], delta[2]).m_82490_(enter)), face, pos, false);
    }
}
