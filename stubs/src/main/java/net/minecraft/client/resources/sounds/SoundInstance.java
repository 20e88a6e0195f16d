// Stand-in for the game's interface net.minecraft.client.resources.sounds.SoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Lacks the game's position and attenuation getters.
 */
public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }
    static RandomSource m_235150_() { return createUnseededRandom(); }

    ResourceLocation getLocation();

    SoundSource getSource();

    boolean isLooping();

    float getVolume();

    float getPitch();

    boolean isRelative();
}
