// Stand-in for Forge's class net.minecraftforge.registries.RegistryObject: a registered value,
// there once its registry event has fired.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void bind(T value) { this.value = value; }

    @Override public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    public boolean isPresent() { return value != null; }

    public ResourceLocation getId() { return id; }

    /**
     * Gives a direct holder of the value, where Forge gives the registry's reference holder for
     * this id.
     */
    public Optional<Holder<T>> getHolder() { return value == null ? Optional.empty() : Optional.of(Holder.direct(value)); }

    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
