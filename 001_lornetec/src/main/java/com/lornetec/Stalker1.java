/*
 * Sets up the mod when Forge constructs it. The constructor attaches the entity-type and sound
 * deferred registers to the mod event bus, adds a listener that assigns attributes to four
 * creature types, and registers ModEvents on the game event bus. Two sound events are declared
 * here, while ModSounds attaches its own register. On the client only, the nested subscriber pairs
 * each creature type with a renderer factory. The registers are attached in the constructor so
 * that they exist before the mod bus fires its registry events.
 */
package com.lornetec;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.Stalker1Renderer;
import com.lornetec.entity.Stalker2Renderer;
import com.lornetec.entity.Stalker3Renderer;
import com.lornetec.entity.StalkerEstatua;
import com.lornetec.entity.StalkerObservadorRenderer;
import com.lornetec.entity.StalkerPesadilla;
import com.lornetec.entity.StalkerTwixxel;
import com.lornetec.sound.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The id here equals MOD_ID, which is also the namespace of both sound locations below.
 */
@Mod("stalker")
public class Stalker1 {

    public static final String MOD_ID = "stalker";

    /**
     * Entries are created only once this register is attached to the mod bus in the constructor.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);

    /**
     * The registry path and the sound location share the name, so the stalker namespace's sound
     * definitions must contain stalker_music.
     */
    public static final RegistryObject<SoundEvent> STALKER_MUSIC =
            SOUND_EVENTS.register("stalker_music", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MOD_ID, "stalker_music")
                    ));

    /**
     * The field name differs from the registry path; anything that looks this sound up by name
     * uses treepeekxd.
     */
    public static final RegistryObject<SoundEvent> TREEPEEK_MUSIC =
            SOUND_EVENTS.register("treepeekxd", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MOD_ID, "treepeekxd")
                    ));

    public Stalker1() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        ModEntities.ENTITY_TYPES.register(modBus);
        SOUND_EVENTS.register(modBus);
        ModSounds.register(modBus);

        // Attribute creation fires on the mod bus, not on the game bus, so the listener is added
        // here.
        modBus.addListener(this::registerAttributes);

        // Registering a class rather than an instance subscribes only its static handler methods.
        MinecraftForge.EVENT_BUS.register(ModEvents.class);
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.STALKER_CREATURE.get(), StalkerTwixxel.createAttributes().build());
        event.put(ModEntities.STALKER_ESTATUA.get(), StalkerEstatua.createAttributes().build());
        event.put(ModEntities.STALKER_PESADILLA.get(), StalkerPesadilla.createAttributes().build());
        // STALKER_OBSERVADOR is built from the same attribute builder as STALKER_PESADILLA, so
        // both types get identical stats.
        event.put(ModEntities.STALKER_OBSERVADOR.get(), StalkerPesadilla.createAttributes().build());
    }

    /**
     * Dist.CLIENT keeps this class from loading on a dedicated server, where renderer classes are
     * absent.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Each constructor reference acts as a factory that the game calls with the renderer
            // context.
            event.registerEntityRenderer(ModEntities.STALKER_CREATURE.get(), Stalker1Renderer::new);
            event.registerEntityRenderer(ModEntities.STALKER_ESTATUA.get(), Stalker2Renderer::new);
            event.registerEntityRenderer(ModEntities.STALKER_PESADILLA.get(), Stalker3Renderer::new);
            event.registerEntityRenderer(
                    ModEntities.STALKER_OBSERVADOR.get(),
                    StalkerObservadorRenderer::new
            );
        }
    }
}
