/*
 * Adds a stealth line on the client to tooltips of items whose Item implements
 * StealthValueProvider. The value is computed for the stack and the tooltip's entity, and skipped
 * when near zero, null or already present. The line goes after the attribute lines that follow the
 * first header with an "item.modifiers." key, or at the end when there is no such header. The
 * helpers match translation-key prefixes.
 */
package com.yourname.stealthanddetection.event;

import com.yourname.stealthanddetection.api.StealthValueProvider;
import com.yourname.stealthanddetection.util.StealthUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT)
public final class StealthTooltipHandler {

    private StealthTooltipHandler() {}

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }
        Item item = stack.m_41720_();
        if (!(item instanceof StealthValueProvider provider)) {
            return;
        }

        float stealthValue = provider.getStealthValue(stack, event.getEntity());
        // Values within 0.0001 of zero count as no stealth effect.
        if (Math.abs(stealthValue) <= 0.0001f) {
            return;
        }

        Component attributeLine = StealthUtils.createAttributeComponent(stealthValue);
        if (attributeLine == null) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        // The equality check keeps repeated tooltip events from adding a second copy.
        if (tooltip.stream().anyMatch(attributeLine::equals)) {
            return;
        }

        int headerIndex = findAttributeHeaderIndex(tooltip);
        if (headerIndex >= 0) {
            // Place the line after the existing attribute modifier lines
            int insertIndex = headerIndex + 1;
            // Stops at the first line that is not an attribute line, so the new line ends the
            // header's block.
            while (insertIndex < tooltip.size() && isAttributeLine(tooltip.get(insertIndex))) {
                insertIndex++;
            }
            tooltip.add(insertIndex, attributeLine);
        } else {
            tooltip.add(attributeLine);
        }
    }

    /**
     * Returns the first matching header only, or -1 when none exists.
     */
    private static int findAttributeHeaderIndex(List<Component> tooltip) {
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            if (isAttributeHeader(line)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isAttributeHeader(Component component) {
        if (component.m_214077_() instanceof TranslatableContents contents) {
            String key = contents.m_237508_();
            return key != null && key.startsWith("item.modifiers.");
        }
        return false;
    }

    private static boolean isAttributeLine(Component component) {
        if (component.m_214077_() instanceof TranslatableContents contents) {
            String key = contents.m_237508_();
            return key != null && key.startsWith("attribute.modifier.");
        }
        // Non-translatable lines count when any component from m_7360_ matches, checked
        // recursively.
        return component.m_7360_().stream().anyMatch(StealthTooltipHandler::isAttributeLine);
    }
}
