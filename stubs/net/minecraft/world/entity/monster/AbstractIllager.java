// Stand-in for Minecraft's AbstractIllager: the human hostile mobs.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractIllager extends Monster {
    public AbstractIllager(EntityType<?> type, Level level) {
        super(type, level);
    }
}
