// Stand-in for Recruits' AbstractRecruitEntity: a human mob with an owner player. Its targeting
// conditions refuse its owner; isOwnedBy tells whether a player owns it. Concrete here so a test can
// make one: new AbstractRecruitEntity(AbstractRecruitEntity.TYPE, level), then setOwner(player).
package com.talhanation.recruits.entities;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractRecruitEntity extends PathfinderMob {
    /** Stand-in-only entity type for tests ("recruits:recruit", human sized). */
    public static final EntityType<AbstractRecruitEntity> TYPE = EntityType.of("recruits:recruit", 0.6F, 1.95F);

    private UUID owner;

    public TargetingConditions targetingConditions = TargetingConditions.m_148352_()
            .m_26888_(target -> !(target instanceof Player player && isOwnedBy(player)));

    public AbstractRecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) {
        super(type, level);
    }

    public void setOwner(Player player) {
        owner = player == null ? null : player.m_20148_();
    }

    public boolean isOwnedBy(Player player) {
        return owner != null && player != null && owner.equals(player.m_20148_());
    }
}
