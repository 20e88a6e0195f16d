// Stand-in for the game's class net.minecraft.core.particles.SimpleParticleType.
package net.minecraft.core.particles;

/**
 * Carries a name instead of the game's override-limiter flag, and is not a ParticleType.
 */
public class SimpleParticleType implements ParticleOptions {
    private final String name;

    public SimpleParticleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
