// Stand-in for Forge's IForgeRegistry: registered values by id.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * A concrete class backed by a map in this stub, whereas Forge's IForgeRegistry is an interface.
 */
public class IForgeRegistry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public T getValue(ResourceLocation id) { return values.get(id); }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> entry : values.entrySet()) if (entry.getValue() == value) return entry.getKey();
        return null;
    }

    void put(ResourceLocation id, T value) { values.put(id, value); }
}
