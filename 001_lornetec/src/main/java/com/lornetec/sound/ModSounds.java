/*
 * Declares two sound events in the "stalker" namespace through a Forge deferred register, and
 * exposes register(bus) to attach that register to the mod event bus so they get added to the
 * sound registry.
 */
package com.lornetec.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    public static final DeferredRegister<net.minecraft.sounds.SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "stalker");

    /**
     * The supplier builds the event from the same location as its registry name,
     * stalker:sonido_ambiental_1, and runs only when Forge fires the registry event.
     */
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> AMBIENT_MUSIC =
            SOUND_EVENTS.register("sonido_ambiental_1", () ->
                    net.minecraft.sounds.SoundEvent.m_262824_(
                            ResourceLocation.fromNamespaceAndPath("stalker", "sonido_ambiental_1")
                    )
            );

    public static final RegistryObject<net.minecraft.sounds.SoundEvent> HORROR_DRONE =
            SOUND_EVENTS.register("horror_drone", () ->
                    net.minecraft.sounds.SoundEvent.m_262824_(
                            ResourceLocation.fromNamespaceAndPath("stalker", "horror_drone")
                    )
            );

    /**
     * Call once during mod construction; without it, get() on either field fails because nothing
     * was registered.
     */
    public static void register(IEventBus bus) {
        SOUND_EVENTS.register(bus);
    }
}
