// Stand-in for Minecraft's Blocks: the few block kinds the stand-in world is built from (plain names).
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", VoxelShape.EMPTY, false, SoundType.f_56742_);
    public static final Block STONE = new Block("minecraft:stone", VoxelShape.BLOCK, false, SoundType.f_56742_);
    public static final Block GRASS_BLOCK = new Block("minecraft:grass_block", VoxelShape.BLOCK, false, SoundType.f_56740_);
    public static final Block SAND = new Block("minecraft:sand", VoxelShape.BLOCK, false, SoundType.f_56746_);
    public static final Block WOOL = new Block("minecraft:white_wool", VoxelShape.BLOCK, false, SoundType.f_56745_);
    public static final Block GLASS = new Block("minecraft:glass", VoxelShape.BLOCK, false, SoundType.f_56744_);
    public static final Block LEAVES = new Block("minecraft:oak_leaves", VoxelShape.BLOCK, false, SoundType.f_56740_);
    public static final Block IRON_BLOCK = new Block("minecraft:iron_block", VoxelShape.BLOCK, false, SoundType.f_56743_);
    /**
     * Minecraft's stone slab can also sit on top or be double; this one keeps a single shape.
     */
    public static final Block SLAB = new Block("minecraft:stone_slab", VoxelShape.SLAB, false, SoundType.f_56742_);
    public static final Block WATER = new Block("minecraft:water", VoxelShape.EMPTY, true, SoundType.f_56742_);

    private Blocks() {}
}
