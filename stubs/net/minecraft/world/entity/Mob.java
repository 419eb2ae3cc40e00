// Stand-in for Minecraft's Mob: goal and target selectors, navigation, look control and target.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation;
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
        navigation = createNavigation(level);
    }

    /** Stand-in helper: the navigation this kind of mob uses. */
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    /** Stand-in helper: how far the mob looks for targets (vanilla's follow range attribute). */
    public double followRange() { return 32.0; }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public boolean m_5912_() { return false; }
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }

    @Override
    protected void aiStep() {
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
    }
}
