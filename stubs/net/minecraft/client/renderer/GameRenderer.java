// Stand-in for Minecraft's GameRenderer: loads a post chain JSON from assets/<ns>/<path> on the class path
// (a missing or unreadable file leaves no effect) and shuts it down.
package net.minecraft.client.renderer;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private PostChain effect;

    public PostChain m_109149_() { return effect; }

    public void m_109128_(ResourceLocation id) {
        String file = "assets/" + id.namespace() + "/" + id.path();
        try (InputStream in = GameRenderer.class.getClassLoader().getResourceAsStream(file)) {
            effect = in == null ? null : new PostChain(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException | RuntimeException exception) {
            effect = null;
        }
    }

    public void m_109086_() { effect = null; }
}
