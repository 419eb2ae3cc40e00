// Stand-in for Minecraft's Component: a line of text, translatable or literal, with the parts appended to it.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    static MutableComponent m_237115_(String key) { return new MutableComponent(new TranslatableContents(key)); }

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }

    static MutableComponent m_237113_(String text) { return new MutableComponent(new ComponentContents.Literal(text)); }

    ComponentContents m_214077_();

    List<Component> m_7360_();
}
