// Stand-in for Minecraft's GuiGraphics: records the HUD rectangles filled in a frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    private final List<Fill> fills = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }
    public int m_280182_() { return 854; }
    public int m_280206_() { return 480; }

    /** Stand-in helper: what was filled. */
    public List<Fill> fills() { return fills; }
}
