// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundSystemChatPacket (system chat message).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<Object> {}
