// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket (set subtitle text).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<Object> {}
