// Stand-in for Minecraft's EnderMan: a monster that is neutral until provoked.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster implements NeutralMob {
    public EnderMan(Level level) {
        super(EntityType.ENDERMAN, level);
    }
}
