// Stand-in for Epic Fight's LivingEntityPatch: Epic Fight's companion object of a living entity;
// here it only holds its entity.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

public class LivingEntityPatch {
    protected final LivingEntity original;

    public LivingEntityPatch(LivingEntity original) {
        this.original = original;
    }
}
