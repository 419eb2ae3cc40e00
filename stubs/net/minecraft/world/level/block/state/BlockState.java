// Stand-in for Minecraft's BlockState: a block's collision shape, fluid, sound type and tags.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final VoxelShape shape;
    private final FluidState fluid;
    private final SoundType sound;

    public BlockState(Block block, VoxelShape shape, boolean water, SoundType sound) {
        this.block = block;
        this.shape = shape;
        this.fluid = water ? FluidState.WATER : FluidState.EMPTY;
        this.sound = sound;
    }

    public Block block() { return block; }
    public FluidState m_60819_() { return fluid; }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return shape; }
    /**
     * The collision context is ignored, so every entity gets the same shape; in Minecraft, blocks
     * such as powder snow and scaffolding give a shape that depends on the entity.
     */
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return shape; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block.id()); }
    public SoundType getSoundType(BlockGetter level, BlockPos pos, Entity entity) { return sound; }
}
