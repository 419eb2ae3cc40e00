// Stand-in for Minecraft's Level: blocks kept in a map (air elsewhere), a loaded area of chunks around the origin,
// entities added and removed with their events, game time, block clipping and entity queries. The client level
// views the same blocks and entities (one world, as in single player).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor {
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities;
    protected long gameTime;
    protected int loadedChunkRadius = 8;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, List<Entity> entities) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.blocks = blocks;
        this.entities = entities;
    }

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this(clientSide, dimension, new HashMap<>(), new ArrayList<>());
    }

    @Override public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public MinecraftServer m_7654_() { return null; }

    /**
     * Loaded here means within loadedChunkRadius chunks of the origin on x and z, with y from -64
     * to 319; with radius 8, x from -128 to 143 passes, since -128 >> 4 is -8 and 143 >> 4 is 8.
     * Vanilla asks whether the chunk is actually loaded.
     */
    public boolean m_46805_(BlockPos pos) {
        return Math.abs(pos.m_123341_() >> 4) <= loadedChunkRadius && Math.abs(pos.m_123343_() >> 4) <= loadedChunkRadius
                && pos.m_123342_() >= -64 && pos.m_123342_() < 320;
    }

    /**
     * Only four points are tested, all except max at min's height; vanilla checks the height
     * bounds and then every chunk the box spans.
     */
    public boolean m_46832_(BlockPos min, BlockPos max) {
        return m_46805_(min) && m_46805_(max) && m_46805_(new BlockPos(min.m_123341_(), min.m_123342_(), max.m_123343_()))
                && m_46805_(new BlockPos(max.m_123341_(), min.m_123342_(), min.m_123343_()));
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultState());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<? extends Player> m_6907_() {
        return m_6443_(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), player -> true);
    }

    public Player m_45930_(Entity entity, double maxDistance) {
        Player nearest = null;
        for (Player player : m_6907_()) {
            double distance = player.m_20280_(entity);
            if (!player.m_5833_() && (maxDistance < 0 || distance < maxDistance * maxDistance)
                    && (nearest == null || distance < nearest.m_20280_(entity))) nearest = player;
        }
        return nearest;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) if (entity.m_19879_() == id) return entity;
        return null;
    }

    /** Walks the cells on the segment and returns the first collision-shape hit, else a miss at the end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        Vec3 delta = to.m_82546_(from);
        int[] cell = {(int) Math.floor(from.f_82479_), (int) Math.floor(from.f_82480_), (int) Math.floor(from.f_82481_)};
        int[] last = {(int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_), (int) Math.floor(to.f_82481_)};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = (int) Math.signum(d[i]);
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[i]);
            tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : ((step[i] > 0 ? cell[i] + 1 : cell[i]) - start[i]) / d[i];
        }
        // The context's block and fluid modes are ignored: every cell is tested by its collision
        // shape and fluids never stop the ray, unlike vanilla.
        CollisionContext collision = CollisionContext.m_82750_(context.entity());
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockHitResult hit = m_8055_(pos).m_60742_(this, pos, collision).m_83220_(from, to, pos);
            if (hit != null) return hit;
            if (cell[0] == last[0] && cell[1] == last[1] && cell[2] == last[2]) break;
            int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            if (tMax[axis] > 1.0) break;
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
        }
        // A miss always faces UP here; vanilla gives it the direction nearest the ray's delta.
        return BlockHitResult.miss(to, Direction.UP, BlockPos.m_274446_(to));
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
    }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        entities.add(entity);
        return true;
    }

    // Stand-in helpers (plain names): building the world and doing what vanilla does where it posts events.
    public void setBlock(BlockPos pos, Block block) {
        if (block == Blocks.AIR) blocks.remove(pos);
        else blocks.put(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), block.defaultState());
    }

    public void fill(BlockPos from, BlockPos to, Block block) {
        for (int x = Math.min(from.m_123341_(), to.m_123341_()); x <= Math.max(from.m_123341_(), to.m_123341_()); x++)
            for (int y = Math.min(from.m_123342_(), to.m_123342_()); y <= Math.max(from.m_123342_(), to.m_123342_()); y++)
                for (int z = Math.min(from.m_123343_(), to.m_123343_()); z <= Math.max(from.m_123343_(), to.m_123343_()); z++)
                    setBlock(new BlockPos(x, y, z), block);
    }

    public void setLoadedChunkRadius(int radius) { loadedChunkRadius = radius; }
    public void setGameTime(long time) { gameTime = time; }
    public List<Entity> entities() { return entities; }
    public Map<BlockPos, BlockState> blocks() { return blocks; }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public void gameEvent(Entity cause, GameEvent event, Vec3 position) {
        MinecraftForge.EVENT_BUS.post(new VanillaGameEvent(this, event, position, cause));
    }

    /** A sound played at a point (source null) or by an entity, as level.playSound does. */
    public void playSound(Entity source, Vec3 position, SoundEvent sound, SoundSource category, float volume) {
        Holder<SoundEvent> holder = () -> sound;
        MinecraftForge.EVENT_BUS.post(source == null
                ? new PlayLevelSoundEvent.AtPosition(this, position, holder, category, volume, 1.0F)
                : new PlayLevelSoundEvent.AtEntity(source, holder, category, volume, 1.0F));
    }
}
