/*
 * Estimates how much of a sound reaches a listener, and gives a loudness multiplier for the block
 * at a position. transmission walks the voxel grid from source to ear and multiplies one per-block
 * factor from materialTransmission for each block hit. Those factors are read from SoundConfig on
 * each call, while surfaceLoudness returns fixed values. Both sort blocks by the mod's tags, other
 * block tags and sound types. All members are static, and the class keeps no mutable state.
 */
package com.yourname.stealthanddetection.ai;

import com.yourname.stealthanddetection.config.SoundConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SoundPropagation {
    public static final TagKey<Block> ABSORBING = tag("sound/absorbing");
    public static final TagKey<Block> LIGHT_BARRIERS = tag("sound/light_barriers");
    public static final TagKey<Block> HEAVY_BARRIERS = tag("sound/heavy_barriers");
    /**
     * Lets axes whose boundary times tie within rounding step together, so a line crossing exactly
     * through an edge or corner does not visit an extra neighbouring block.
     */
    private static final double EPSILON = 1.0e-10;

    private SoundPropagation() {}

    // Steps block by block along the line from source to ear and attenuates by every block the line passes through.
    public static float transmission(ServerLevel level, Vec3 source, Vec3 ear, Entity listener) {
        // With occlusion switched off in config, nothing is attenuated.
        if (!SoundConfig.OCCLUSION.get()) return 1.0F;
        Vec3 delta = ear.m_82546_(source);
        // Each step is -1, 0 or 1 by the sign of the delta; 0 means the line never crosses that
        // axis's block boundaries.
        int stepX = Double.compare(delta.f_82479_, 0.0);
        int stepY = Double.compare(delta.f_82480_, 0.0);
        int stepZ = Double.compare(delta.f_82481_, 0.0);

        int x = (int) Math.floor(source.f_82479_);
        int y = (int) Math.floor(source.f_82480_);
        int z = (int) Math.floor(source.f_82481_);
        int lastX = (int) Math.floor(ear.f_82479_);
        int lastY = (int) Math.floor(ear.f_82480_);
        int lastZ = (int) Math.floor(ear.f_82481_);

        // t is a fraction of the whole segment, 0 at the source and 1 at the ear. tDelta is the t
        // needed to cross one block on that axis, e.g. delta.x = 4 gives 0.25.
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / delta.f_82479_);
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / delta.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / delta.f_82481_);
        double tMaxX = firstBoundary(source.f_82479_, x, delta.f_82479_, stepX);
        double tMaxY = firstBoundary(source.f_82480_, y, delta.f_82480_, stepY);
        double tMaxZ = firstBoundary(source.f_82481_, z, delta.f_82481_, stepZ);
        float transmission = 1.0F;

        // Caps the walk at 192 visited blocks; a path still unfinished after that falls through to
        // 0.
        for (int i = 0; i < 192; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            // A position failing this level check makes the sound fully blocked.
            if (!level.m_46805_(pos)) return 0.0F;
            // The source's own block is skipped, so the emitter's block never muffles itself,
            // while the ear's block is still tested before the end check below.
            if (i > 0) {
                BlockState state = level.m_8055_(pos);
                VoxelShape shape = state.m_60742_(level, pos, CollisionContext.m_82750_(listener));
                if (!shape.m_83281_() && shape.m_83220_(source, ear, pos) != null) {
                    transmission *= materialTransmission(level, pos, state, listener);
                    // Once the product drops under 1% it is cut to silence, e.g. two blocks at
                    // 0.08 give 0.0064.
                    if (transmission < 0.01F) return 0.0F;
                }
            }
            if (x == lastX && y == lastY && z == lastZ) return transmission;

            // Advances across whichever block boundary comes first along the line.
            double next = Math.min(tMaxX, Math.min(tMaxY, tMaxZ));
            if (tMaxX <= next + EPSILON) {
                x += stepX;
                tMaxX += tDeltaX;
            }
            if (tMaxY <= next + EPSILON) {
                y += stepY;
                tMaxY += tDeltaY;
            }
            if (tMaxZ <= next + EPSILON) {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return 0.0F;
    }

    /**
     * Checks run in order, so a block matching the soft group returns 0.25 even if it would also
     * match a later group; positions failing the level check give a neutral 1.0.
     */
    public static float surfaceLoudness(ServerLevel level, BlockPos pos, Entity source) {
        if (!level.m_46805_(pos)) return 1.0F;
        BlockState state = level.m_8055_(pos);
        SoundType sound = state.getSoundType(level, pos, source);
        if (state.m_204336_(ABSORBING) || state.m_204336_(BlockTags.f_13089_) || sound == SoundType.f_56745_) {
            return 0.25F;
        }
        if (sound == SoundType.f_56746_ || sound == SoundType.f_56747_ || sound == SoundType.f_154681_ ||
                sound == SoundType.f_154669_ || sound == SoundType.f_56740_) {
            return 0.65F;
        }
        if (state.m_204336_(HEAVY_BARRIERS) || sound == SoundType.f_56743_ || sound == SoundType.f_56749_) {
            return 1.15F;
        }
        return 1.0F;
    }

    /**
     * Returns the t where the line first reaches a grid plane; moving negative, that plane is the
     * block's own lower face, e.g. origin 2.3, block 2, direction -4 gives (2 - 2.3) / -4 = 0.075.
     */
    private static double firstBoundary(double origin, int block, double direction, int step) {
        if (step == 0) return Double.POSITIVE_INFINITY;
        double boundary = step > 0 ? block + 1.0 : block;
        return (boundary - origin) / direction;
    }

    /**
     * Group order decides overlaps: soft is tested before heavy, heavy before light, and anything
     * else uses the wall factor.
     */
    private static float materialTransmission(ServerLevel level, BlockPos pos, BlockState state, Entity listener) {
        SoundType sound = state.getSoundType(level, pos, listener);
        if (state.m_204336_(ABSORBING) || state.m_204336_(BlockTags.f_13089_) || sound == SoundType.f_56745_) {
            return SoundConfig.SOFT_TRANSMISSION.get().floatValue();
        }
        if (state.m_204336_(HEAVY_BARRIERS) || sound == SoundType.f_56743_ || sound == SoundType.f_56749_) {
            return SoundConfig.HEAVY_TRANSMISSION.get().floatValue();
        }
        if (state.m_204336_(LIGHT_BARRIERS) || state.m_204336_(BlockTags.f_13035_) || sound == SoundType.f_56744_) {
            return SoundConfig.LIGHT_TRANSMISSION.get().floatValue();
        }
        return SoundConfig.WALL_TRANSMISSION.get().floatValue();
    }

    /**
     * Builds a block tag in the stealthanddetection namespace.
     */
    private static TagKey<Block> tag(String path) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("stealthanddetection", path));
    }
}
