// Stand-in for Minecraft's WaterBoundPathNavigation: paths through water.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.SwimNodeEvaluator;

public class WaterBoundPathNavigation extends PathNavigation {
    public WaterBoundPathNavigation(Mob mob, Level level) { super(mob, level); }

    /**
     * Always false; Minecraft passes true for dolphins.
     */
    @Override protected NodeEvaluator evaluator() { return new SwimNodeEvaluator(false); }
}
