// Stand-in for the game's packet net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket:
// the bytes of a mod channel's message from a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public record ServerboundCustomPayloadPacket(ResourceLocation channel, byte[] data) implements Packet<Object> {
    @Override public String toString() {
        return "ServerboundCustomPayloadPacket[channel=" + channel + ", bytes=" + data.length + "]";
    }
}
