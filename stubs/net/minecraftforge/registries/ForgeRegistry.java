// Stand-in for the host (Forge): a registry of named values, in registration order.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    public void register(ResourceLocation key, T value) {
        if (values.containsKey(key)) throw new IllegalStateException("duplicate registration " + key + " in " + name);
        values.put(key, value);
        keys.put(value, key);
    }

    public ResourceLocation getKey(T value) { return keys.get(value); }

    /**
     * A missing key gives null, unlike Forge, where defaulted registries such as blocks give their
     * default entry.
     */
    public T getValue(ResourceLocation key) { return values.get(key); }

    public Set<Map.Entry<ResourceLocation, T>> entries() { return values.entrySet(); }
}
