// Stand-in for the game's interface net.minecraft.core.Registry.
package net.minecraft.core;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    @Nullable ResourceLocation getKey(T value);

    /** A holder of a value of this registry. */
    Holder<T> wrapAsHolder(T value);
    default Holder<T> m_263177_(T value) { return wrapAsHolder(value); }
}
