// Stand-in for the game's class net.minecraft.client.sounds.SoundManager: keeps, and prints, what
// plays and what is stopped.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import host.Log;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        playing.add(sound);
        played.add(sound);
        Log.out("[client sound] play " + sound.getLocation() + " (" + sound.getSource().getName() + (sound.isLooping() ? ", looping" : "") + ")");
    }
    public void m_120367_(SoundInstance sound) { play(sound); }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) Log.out("[client sound] stop " + sound.getLocation());
    }
    public void m_120399_(SoundInstance sound) { stop(sound); }

    /** Stops the sounds with this name and source; null matches any. */
    public void stop(@Nullable ResourceLocation name, @Nullable SoundSource source) {
        playing.removeIf(s -> {
            boolean match = (name == null || name.equals(s.getLocation())) && (source == null || source == s.getSource());
            if (match) Log.out("[client sound] stop " + s.getLocation());
            return match;
        });
    }
    public void m_120386_(@Nullable ResourceLocation name, @Nullable SoundSource source) { stop(name, source); }

    /**
     * Only tickable sounds leave the playing list on their own; a plain sound stays active until
     * it is stopped, because nothing here ends it when its audio would finish, as the game does.
     */
    public void tick() {
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.tick();
                if (t.isStopped()) playing.remove(s);
            }
        }
    }

    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }

    /** The sounds playing now. */
    public List<SoundInstance> getPlaying() { return new ArrayList<>(playing); }

    /** Every sound started so far. */
    public List<SoundInstance> getPlayed() { return new ArrayList<>(played); }
}
