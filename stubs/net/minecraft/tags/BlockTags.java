// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod reads, holding the stand-in's blocks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13089_ = TagKey.builtIn(Registries.f_256747_, "minecraft:wool", "minecraft:white_wool");
    public static final TagKey<Block> f_13035_ = TagKey.builtIn(Registries.f_256747_, "minecraft:leaves", "minecraft:oak_leaves");

    private BlockTags() {}
}
