// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundLevelEventPacket
// (a level event such as 2001, a block broken).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelEventPacket(int type, BlockPos pos, int data, boolean global) implements Packet<Object> {}
