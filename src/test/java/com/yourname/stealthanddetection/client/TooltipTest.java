/*
 * Builds a one-off item that reports a fixed stealth value and carries one attack-damage modifier,
 * renders its tooltip for the test player, and checks where and how the stealth line appears. A
 * listener registered first at HIGH priority appends a lore line. This shows that the stealth line
 * is placed right after the attribute lines, not at the end of the tooltip.
 */
package com.yourname.stealthanddetection.client;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.api.StealthValueProvider;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

/** The stealth value as an attribute line in the item's tooltip. */
class TooltipTest {
    static List<String> tooltip(TestWorld w, float value) {
        // The local class captures value, so each call builds a fresh item reporting that value.
        class Cloak extends Item implements StealthValueProvider {
            Cloak() { super("test:cloak"); }
            public float getStealthValue(ItemStack stack, LivingEntity entity) { return value; }
        }
        Cloak cloak = new Cloak();
        // This single modifier gives the tooltip an attribute block for the stealth line to join.
        cloak.modifiers().put("attribute.name.generic.attack_damage", 4.0);
        return new ItemStack(cloak).m_41651_(w.player).stream().map(Object::toString).toList();
    }

    @Test
    void stealthLineFollowsTheAttributeLines() {
        try (TestWorld w = new TestWorld()) {
            // Another mod's line after the attribute block, added before ours.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, ItemTooltipEvent.class,
                    event -> event.getToolTip().add(Component.m_237113_("lore")));
            List<String> lines = tooltip(w, 2);
            assertEquals(6, lines.size());
            assertEquals("attribute.modifier.plus.0[4, attribute.name.generic.attack_damage[]] BLUE", lines.get(3));
            assertEquals("attribute.modifier.plus.0[2, attribute.stealthanddetection.stealth[]] BLUE", lines.get(4));
            // A negative value is shown with its magnitude as a 'take' line in red. A zero value
            // adds no line, leaving 5.
            assertEquals("attribute.modifier.take.0[0.5, attribute.stealthanddetection.stealth[]] RED", tooltip(w, -0.5F).get(4));
            assertEquals(5, tooltip(w, 0).size());
        }
    }
}
