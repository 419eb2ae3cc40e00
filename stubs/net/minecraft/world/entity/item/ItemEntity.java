// Stand-in for Minecraft's ItemEntity: a dropped stack that flies, falls and comes to rest on the ground.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    public ItemEntity(Level level, Vec3 position, ItemStack stack) {
        super(EntityType.ITEM, level);
        m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    @Override
    public void tick() {
        super.tick();
        if (!onGround) {
            Vec3 motion = m_20184_();
            m_6034_(m_20185_() + motion.f_82479_, m_20186_(), m_20189_() + motion.f_82481_);
            m_20256_(motion.m_82490_(0.8));
            fall(0.25);
        }
    }
}
