// Stand-in for Epic Fight's HealthBar: drawn above a living entity that is alive and hurt.
package yesman.epicfight.client.gui;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class HealthBar {
    public boolean shouldDraw(LivingEntity entity, LivingEntityPatch patch, LocalPlayerPatch player, float partialTick) {
        return entity.m_6084_() && entity.m_21223_() < entity.m_21233_();
    }
}
