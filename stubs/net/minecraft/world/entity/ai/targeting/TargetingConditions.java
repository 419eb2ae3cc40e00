// Stand-in for Minecraft's TargetingConditions: whether an attacker may target an entity (alive, not creative or
// spectator, not allied, within range, in sight unless ignored, passing the selector).
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private Predicate<LivingEntity> selector;

    public static TargetingConditions m_148352_() { return new TargetingConditions(); }

    public TargetingConditions m_148354_() {
        TargetingConditions copy = new TargetingConditions();
        copy.range = range;
        copy.checkLineOfSight = checkLineOfSight;
        copy.selector = selector;
        return copy;
    }

    public TargetingConditions m_26883_(double range) { this.range = range; return this; }
    public TargetingConditions m_148355_() { checkLineOfSight = false; return this; }
    /**
     * Does nothing here; vanilla uses it to stop scaling the range by how visible the target is, a
     * scaling this stub never applies.
     */
    public TargetingConditions m_26893_() { return this; }
    public TargetingConditions m_26888_(Predicate<LivingEntity> selector) { this.selector = selector; return this; }

    public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.m_6084_() || target instanceof Player player && (player.m_5833_() || player.m_7500_())
                || selector != null && !selector.test(target)) return false;
        if (attacker == null) return true;
        if (attacker.m_7307_(target)) return false;
        if (range > 0 && attacker.m_20280_(target) > range * range) return false;
        return !checkLineOfSight || !(attacker instanceof Mob mob) || mob.m_142582_(target);
    }
}
