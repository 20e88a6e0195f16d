// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket (set title fade times).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {}
