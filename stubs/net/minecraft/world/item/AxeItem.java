// Stand-in for Minecraft's AxeItem: an axe.
package net.minecraft.world.item;

public class AxeItem extends Item {
    /**
     * Forge's AxeItem answers axe actions true; this one inherits false.
     */
    public AxeItem(String id) { super(id); }
}
