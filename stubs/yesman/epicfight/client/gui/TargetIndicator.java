// Stand-in for Epic Fight's TargetIndicator: drawn above the entity the local player's crosshair is on.
package yesman.epicfight.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class TargetIndicator {
    public boolean shouldDraw(LivingEntity entity, LivingEntityPatch patch, LocalPlayerPatch player, float partialTick) {
        return Minecraft.m_91087_().f_91077_ instanceof EntityHitResult hit && hit.m_82443_() == entity;
    }
}
