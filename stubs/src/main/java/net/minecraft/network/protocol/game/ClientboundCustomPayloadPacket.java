// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket:
// the bytes of a mod channel's message.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public record ClientboundCustomPayloadPacket(ResourceLocation channel, byte[] data) implements Packet<Object> {
    @Override public String toString() {
        return "ClientboundCustomPayloadPacket[channel=" + channel + ", bytes=" + data.length + "]";
    }
}
