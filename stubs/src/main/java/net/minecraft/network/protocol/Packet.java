// Stand-in for the game's interface net.minecraft.network.protocol.Packet: a message from the
// server to a client or back.
package net.minecraft.network.protocol;

public interface Packet<T> {}
