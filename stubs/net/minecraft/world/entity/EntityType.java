// Stand-in for Minecraft's EntityType: an entity kind's id and size; tag membership by id.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class EntityType<T extends Entity> {
    // Stand-in helpers: the vanilla kinds the stand-in world uses (plain names).
    public static final EntityType<Entity> PLAYER = of("minecraft:player", 0.6F, 1.8F);
    public static final EntityType<Entity> ZOMBIE = of("minecraft:zombie", 0.6F, 1.95F);
    public static final EntityType<Entity> PILLAGER = of("minecraft:pillager", 0.6F, 1.95F);
    public static final EntityType<Entity> ENDERMAN = of("minecraft:enderman", 0.6F, 2.9F);
    public static final EntityType<Entity> COW = of("minecraft:cow", 0.9F, 1.4F);
    public static final EntityType<Entity> SNOWBALL = of("minecraft:snowball", 0.25F, 0.25F);
    public static final EntityType<Entity> EGG = of("minecraft:egg", 0.25F, 0.25F);
    public static final EntityType<Entity> ARROW = of("minecraft:arrow", 0.5F, 0.5F);
    public static final EntityType<Entity> ITEM = of("minecraft:item", 0.25F, 0.25F);

    private final ResourceLocation id;
    private final float width;
    private final float height;

    private EntityType(ResourceLocation id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    /** Stand-in helper: a kind with this id and size. */
    public static <T extends Entity> EntityType<T> of(String id, float width, float height) {
        return new EntityType<>(new ResourceLocation(id), width, height);
    }

    public ResourceLocation id() { return id; }
    public float width() { return width; }
    public float height() { return height; }

    /**
     * Membership is looked up by id in the tag, not through the registry holder as Minecraft's
     * EntityType does.
     */
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(id); }

    @Override public String toString() { return id.toString(); }
}
