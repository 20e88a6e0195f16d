// Stand-in for the game's interface net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * Offers only these methods, but the game's interface also has fork, nextIntBetweenInclusive and
 * other helpers.
 */
public interface RandomSource {
    static RandomSource create() { return new Impl(new Random().nextLong()); }

    static RandomSource create(long seed) { return new Impl(seed); }

    void setSeed(long seed);

    float nextFloat();
    default float m_188501_() { return nextFloat(); }

    double nextDouble();
    default double m_188500_() { return nextDouble(); }

    boolean nextBoolean();
    default boolean m_188499_() { return nextBoolean(); }

    int nextInt(int bound);
    default int m_188503_(int bound) { return nextInt(bound); }

    long nextLong();
    default long m_188505_() { return nextLong(); }

    double nextGaussian();

    final class Impl implements RandomSource {
        private final Random random;

        Impl(long seed) { this.random = new Random(seed); }

        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
