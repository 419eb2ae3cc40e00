// Stand-in for Minecraft's MutableComponent: contents with a colour; equal when both are.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private ChatFormatting style;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents m_214077_() { return contents; }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        style = formatting;
        return this;
    }

    @Override public boolean equals(Object o) { return o instanceof MutableComponent m && m.contents.equals(contents) && m.style == style; }
    @Override public int hashCode() { return Objects.hash(contents, style); }
    @Override public String toString() { return contents + (style == null ? "" : " " + style); }
}
