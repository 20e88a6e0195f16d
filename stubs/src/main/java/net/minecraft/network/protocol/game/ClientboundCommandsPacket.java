// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundCommandsPacket (root commands the player may use).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundCommandsPacket(java.util.List<String> commands) implements Packet<Object> {}
