// Stand-in for Minecraft's Registries: the registry keys that tags are created under.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Registries {
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = ResourceKey.registry("entity_type");
    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.registry("item");
    public static final ResourceKey<Registry<Block>> f_256747_ = ResourceKey.registry("block");

    private Registries() {}
}
