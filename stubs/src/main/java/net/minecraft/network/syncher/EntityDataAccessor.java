// Stand-in for the game's record net.minecraft.network.syncher.EntityDataAccessor: the key of one
// synched value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    public int getId() { return id; }
}
