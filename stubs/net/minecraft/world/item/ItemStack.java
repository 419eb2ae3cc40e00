// Stand-in for Minecraft's ItemStack: an item and a count; its tooltip lines are built as vanilla builds them
// (name, then the attribute block) and handed to ItemTooltipEvent.
package net.minecraft.world.item;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    public static final DecimalFormat f_41584_ = new DecimalFormat("#.##");

    private final Item item;
    private final int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() { return item == null || count <= 0; }
    public Item m_41720_() { return item; }
    public boolean m_204117_(TagKey<Item> tag) { return !m_41619_() && tag.contains(item.id()); }
    public boolean canPerformAction(ToolAction action) { return !m_41619_() && item.canPerformAction(this, action); }

    /** The tooltip lines, as getTooltipLines builds them before posting ItemTooltipEvent. */
    public List<Component> m_41651_(Player player) {
        List<Component> lines = new ArrayList<>();
        // The first line is the item id text here, while vanilla uses the stack's hover name.
        lines.add(Component.m_237113_(item.id().toString()));
        if (!item.modifiers().isEmpty()) {
            lines.add(Component.m_237113_(""));
            lines.add(Component.m_237115_("item.modifiers.mainhand").m_130940_(ChatFormatting.GRAY));
            // Every modifier becomes a blue plus line here; vanilla shows weapon attack damage and
            // speed, with the player's base value added, as dark green equals lines.
            for (Map.Entry<String, Double> modifier : item.modifiers().entrySet()) {
                lines.add(Component.m_237110_("attribute.modifier.plus.0", f_41584_.format(modifier.getValue()),
                        Component.m_237115_(modifier.getKey())).m_130940_(ChatFormatting.BLUE));
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }
}
