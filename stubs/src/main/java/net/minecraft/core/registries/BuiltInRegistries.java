// Stand-in for the game's class net.minecraft.core.registries.BuiltInRegistries. The sound event
// registry is the one Forge's SOUND_EVENTS fills, vanilla and mod sounds alike.
package net.minecraft.core.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>() {
        @Override public ResourceLocation getKey(SoundEvent value) { return ForgeRegistries.SOUND_EVENTS.getKey(value); }

        @Override public Holder<SoundEvent> wrapAsHolder(SoundEvent value) { return Holder.direct(value); }
    };
    public static final Registry<SoundEvent> f_256894_ = SOUND_EVENT;
}
