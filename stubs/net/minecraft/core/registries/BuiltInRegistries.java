// Stand-in for Minecraft's BuiltInRegistries: the entity type registry, which names each type by its id.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = EntityType::id;

    private BuiltInRegistries() {}
}
