// Stand-in for Minecraft's TagKey: membership read from data/<ns>/tags/<entity_types|items|blocks>/<path>.json
// on the class path ("#ns:tag" references and {"id", "required"} entries included); vanilla tags the stand-in
// needs are given their members in code (BlockTags).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<String, Set<ResourceLocation>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in helper: gives a vanilla tag its members in code. */
    public static <T> TagKey<T> builtIn(ResourceKey<? extends Registry<T>> registry, String id, String... members) {
        TagKey<T> tag = new TagKey<>(registry, new ResourceLocation(id));
        Set<ResourceLocation> set = new HashSet<>();
        for (String member : members) set.add(new ResourceLocation(member));
        MEMBERS.put(tag.file(tag.location), set);
        return tag;
    }

    /** Stand-in helper: whether the value with this id is in the tag. */
    public boolean contains(ResourceLocation id) { return members(location, new HashSet<>()).contains(id); }

    private String file(ResourceLocation tag) {
        return "data/" + tag.namespace() + "/tags/" + registry.location().path() + "s/" + tag.path() + ".json";
    }

    private Set<ResourceLocation> members(ResourceLocation tag, Set<ResourceLocation> visiting) {
        String file = file(tag);
        Set<ResourceLocation> cached = MEMBERS.get(file);
        if (cached != null || !visiting.add(tag)) return cached == null ? Set.of() : cached;
        Set<ResourceLocation> members = new HashSet<>();
        // Only one file per tag is read, so same-named tag files in several jars aren't merged the
        // way Minecraft merges data packs.
        try (InputStream in = TagKey.class.getClassLoader().getResourceAsStream(file)) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement entry : json.getAsJsonArray("values")) {
                    // The required flag is ignored: optional ids join the tag even when nothing
                    // has them, where Minecraft drops them.
                    String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                    if (id.startsWith("#")) members.addAll(members(new ResourceLocation(id.substring(1)), visiting));
                    else members.add(new ResourceLocation(id));
                }
            }
        } catch (java.io.IOException exception) {
            throw new IllegalStateException("Unreadable tag " + file, exception);
        }
        MEMBERS.put(file, members);
        return members;
    }
}
