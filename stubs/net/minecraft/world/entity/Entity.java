// Stand-in for Minecraft's Entity: position, rotation, box, flags, team and ticking of anything in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    protected Level level;
    private final EntityType<?> type;
    private final int id = IDS.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = new RandomSource(id);
    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    protected boolean onGround;
    protected double fallDistance;
    private boolean crouching, sprinting, invisible, removed, customNameVisible;
    private String customName;
    private Team team;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() { return level; }
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public RandomSource m_217043_() { return random; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTick, f_19855_ + (y - f_19855_) * partialTick, f_19856_ + (z - f_19856_) * partialTick);
    }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public BlockPos m_20097_() { return BlockPos.m_274561_(x, y - 0.2, z); }
    public float m_20192_() { return type.height() * 0.85F; }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }
    public float m_20205_() { return type.width(); }
    public float m_20206_() { return type.height(); }

    public AABB m_20191_() {
        double half = type.width() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Also sets onGround from the blocks below; Minecraft's setPos only moves the entity and
        // its box.
        onGround = groundBelow(0.0) >= y - 1.0E-4;
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /**
     * partialTick is ignored and the current rotation is used, where Minecraft blends the previous
     * and current rotation for partial ticks.
     */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = -Math.toRadians(yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    public boolean m_20096_() { return onGround; }
    public boolean m_6047_() { return crouching; }
    public boolean m_20161_() { return crouching; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    /**
     * Checks only the block at the feet position, where Minecraft reads a flag that its tick
     * updates from fluid contact.
     */
    public boolean m_20072_() { return !level.m_8055_(m_20183_()).m_60819_().m_76178_(); }
    public boolean m_20071_() { return m_20072_(); }
    /**
     * Swimming is derived from water plus sprinting; Minecraft keeps swimming as an entity flag of
     * its own.
     */
    public boolean m_6069_() { return m_20072_() && sprinting; }
    public boolean m_20159_() { return false; }
    public boolean m_20145_() { return invisible; }
    public boolean m_6084_() { return !removed; }
    public boolean m_5833_() { return false; }
    public boolean m_213877_() { return removed; }
    public boolean m_8077_() { return customName != null; }
    public boolean m_20151_() { return customNameVisible; }

    public void m_146870_() {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }

    public Team m_5647_() { return team; }

    public boolean m_7307_(Entity other) {
        return team != null && other != null && team == other.m_5647_();
    }

    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    public double m_20238_(Vec3 point) { return m_20182_().m_82557_(point); }

    // Stand-in helpers (plain names): setting up and driving an entity as the game would.
    public void setCrouching(boolean crouching) { this.crouching = crouching; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setTeam(Team team) { this.team = team; }
    public void setCustomName(String name, boolean visible) { customName = name; customNameVisible = visible; }

    /** Turns to face the point, as the mouse or a look control does. */
    public void lookAt(Vec3 point) {
        Vec3 to = point.m_82546_(m_146892_());
        yRot = (float) Math.toDegrees(Math.atan2(to.f_82481_, to.f_82479_)) - 90.0F;
        xRot = (float) -Math.toDegrees(Math.atan2(to.f_82480_, to.m_165924_()));
    }

    /** One stride: moves by (dx, dz) on the ground, facing the way it goes. */
    public void walk(double dx, double dz) {
        yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        m_6034_(x + dx, y, z + dz);
        deltaMovement = new Vec3(dx, 0, dz);
    }

    /**
     * Only saves the previous position and counts the tick; Minecraft's Entity.tick also runs its
     * base tick for fire, fluids and more.
     */
    public void tick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
    }

    /** Falls by at most step onto the collision surface below; true on the tick it lands. */
    protected boolean fall(double step) {
        double ground = groundBelow(step);
        if (ground >= y - step) {
            boolean landed = !onGround;
            y = ground;
            onGround = true;
            return landed;
        }
        if (!m_20072_()) {
            y -= step;
            fallDistance += step;
        }
        onGround = false;
        return false;
    }

    private double groundBelow(double step) {
        double best = -Double.MAX_VALUE;
        for (int cell = (int) Math.floor(y); cell >= (int) Math.floor(y - step) - 1; cell--) {
            BlockPos pos = BlockPos.m_274561_(x, cell, z);
            BlockState state = level.m_8055_(pos);
            VoxelShape shape = state.m_60812_(level, pos);
            double top = cell + shape.m_83297_(net.minecraft.core.Direction.Axis.Y);
            if (!shape.m_83281_() && top <= y + 1.0E-6) best = Math.max(best, top);
        }
        return best;
    }

    @Override
    public String toString() { return type + "#" + id; }
}
