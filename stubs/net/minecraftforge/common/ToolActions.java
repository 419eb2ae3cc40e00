// Stand-in for Forge's ToolActions: the sword sweep the mod asks items about.
package net.minecraftforge.common;

public final class ToolActions {
    public static final ToolAction SWORD_SWEEP = new ToolAction("sword_sweep");

    private ToolActions() {}
}
