// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundStopSoundPacket
// (stop a sound, or every sound of a source when the name is null, or all when both are null).
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public record ClientboundStopSoundPacket(@Nullable ResourceLocation name, @Nullable SoundSource source) implements Packet<Object> {}
