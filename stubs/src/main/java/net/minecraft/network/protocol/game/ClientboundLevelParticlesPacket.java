// Stand-in for the game's packet net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, double x, double y, double z, float xDist,
                                              float yDist, float zDist, float maxSpeed, int count) implements Packet<Object> {
    /**
     * Prints only the particle, position and count, which the game's packet does not override
     * toString to do.
     */
    @Override public String toString() {
        return String.format("ClientboundLevelParticlesPacket[particle=%s, x=%.1f, y=%.1f, z=%.1f, count=%d]", particle, x, y, z, count);
    }
}
