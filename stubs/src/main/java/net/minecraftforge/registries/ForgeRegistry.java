// Stand-in for Forge's class net.minecraftforge.registries.ForgeRegistry: values by their keys.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) { this.name = name; }

    @Override public ResourceLocation getRegistryName() { return name; }

    @Override public synchronized void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override public synchronized ResourceLocation getKey(V value) { return keys.get(value); }

    /**
     * An unknown key gives null here, where Forge's registry gives its default value if it has
     * one, such as air for blocks.
     */
    @Override public synchronized V getValue(ResourceLocation key) { return byKey.get(key); }

    @Override public synchronized boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }

    @Override public synchronized Collection<V> getValues() { return List.copyOf(byKey.values()); }

    @Override public String toString() { return "Registry[" + name + "]"; }
}
