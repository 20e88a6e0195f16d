// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket (set action bar text).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetActionBarTextPacket(Component text) implements Packet<Object> {}
