// Stand-in for Minecraft's Cow: a passive animal.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Has no goals, unlike Minecraft's Cow.
 */
public class Cow extends PathfinderMob {
    public Cow(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Cow(Level level) {
        this(EntityType.COW, level);
    }
}
