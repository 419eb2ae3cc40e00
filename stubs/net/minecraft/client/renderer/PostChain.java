// Stand-in for Minecraft's PostChain: the passes of a post chain JSON, each with the uniforms it declares.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.Uniform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostChain {
    private final List<PostPass> passes = new ArrayList<>();

    public PostChain(JsonObject json) {
        for (JsonElement element : json.getAsJsonArray("passes")) {
            JsonObject pass = element.getAsJsonObject();
            Map<String, Uniform> uniforms = new HashMap<>();
            if (pass.has("uniforms")) {
                for (JsonElement uniform : pass.getAsJsonArray("uniforms")) {
                    String name = uniform.getAsJsonObject().get("name").getAsString();
                    // Keeps only a uniform's first value; Minecraft's PostChain also loads each
                    // pass's shader program and render targets.
                    uniforms.put(name, new Uniform(uniform.getAsJsonObject().getAsJsonArray("values").get(0).getAsFloat()));
                }
            }
            passes.add(new PostPass(new EffectInstance(uniforms)));
        }
    }
}
