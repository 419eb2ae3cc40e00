// Stand-in for Minecraft's Block: a block kind with its id, collision shape, fluid and sound type.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final ResourceLocation id;
    private final BlockState state;

    public Block(String id, VoxelShape shape, boolean water, SoundType sound) {
        this.id = new ResourceLocation(id);
        this.state = new BlockState(this, shape, water, sound);
    }

    public ResourceLocation id() { return id; }

    /** Stand-in helper: the block's one state (the stand-in's blocks have no properties). */
    public BlockState defaultState() { return state; }
}
