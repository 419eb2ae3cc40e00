// Stand-in for Epic Fight's EpicFightCapabilities: hands out an entity's patch of the asked type, or
// null: a LocalPlayerPatch only for the local player, a LivingEntityPatch for any living entity.
package yesman.epicfight.world.capabilities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class EpicFightCapabilities {
    private EpicFightCapabilities() {
    }

    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity instanceof LocalPlayer player && entity == Minecraft.m_91087_().f_91074_
                && type.isAssignableFrom(LocalPlayerPatch.class)) {
            return type.cast(new LocalPlayerPatch(player));
        }
        if (entity instanceof LivingEntity living && type.isAssignableFrom(LivingEntityPatch.class)) {
            return type.cast(new LivingEntityPatch(living));
        }
        return null;
    }
}
