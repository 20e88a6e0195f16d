// Stand-in for the game's class net.minecraft.resources.ResourceKey: a key in a registry.
package net.minecraft.resources;

/**
 * Each call makes a new key, but the game's create reuses one instance per name.
 */
public final class ResourceKey<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceLocation registryName, ResourceLocation location) {
        return new ResourceKey<>(registryName, location);
    }

    public ResourceLocation location() { return location; }

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
