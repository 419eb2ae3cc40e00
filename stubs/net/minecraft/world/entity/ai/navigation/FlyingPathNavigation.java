// Stand-in for Minecraft's FlyingPathNavigation: paths through any open cell.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.FlyNodeEvaluator;
import net.minecraft.world.level.pathfinder.NodeEvaluator;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    /**
     * Unlike Minecraft, door passing isn't turned on here.
     */
    @Override protected NodeEvaluator evaluator() { return new FlyNodeEvaluator(); }
}
