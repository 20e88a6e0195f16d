// Stand-in for the game's interface net.minecraft.network.syncher.EntityDataSerializer.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** The copy of a value that is sent to the client. */
    default T copy(T value) { return value; }
}
