// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundSoundPacket (play
// a sound at a position).
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                     float volume, float pitch, long seed) implements Packet<Object> {
    @Override public String toString() {
        // Leaves out the seed, and the game's packet has no such toString.
        return String.format("ClientboundSoundPacket[sound=%s, source=%s, x=%.1f, y=%.1f, z=%.1f, volume=%s, pitch=%s]",
                sound.value(), source, x, y, z, volume, pitch);
    }
}
