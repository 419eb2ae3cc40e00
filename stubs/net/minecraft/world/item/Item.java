// Stand-in for Minecraft's Item: an item kind with its id and the attribute modifiers its tooltip lists.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ToolAction;

public class Item {
    private final ResourceLocation id;
    private final Map<String, Double> modifiers = new LinkedHashMap<>();

    public Item(String id) { this.id = new ResourceLocation(id); }

    public ResourceLocation id() { return id; }

    /** Stand-in helper: the main-hand attribute modifiers (attribute key to amount) shown in the tooltip. */
    public Map<String, Double> modifiers() { return modifiers; }

    public boolean canPerformAction(ItemStack stack, ToolAction action) { return false; }
}
