// Stand-in for Minecraft's MutableComponent: contents with a colour and the parts appended to it; equal when all are.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents m_214077_() { return contents; }

    @Override public List<Component> m_7360_() { return siblings; }

    /**
     * Keeps only the last formatting given, while Minecraft adds each formatting to the existing
     * style.
     */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        style = formatting;
        return this;
    }

    @Override public boolean equals(Object o) { return o instanceof MutableComponent m && m.contents.equals(contents) && m.siblings.equals(siblings) && m.style == style; }
    @Override public int hashCode() { return Objects.hash(contents, siblings, style); }
    @Override public String toString() { return contents + (style == null ? "" : " " + style); }
}
