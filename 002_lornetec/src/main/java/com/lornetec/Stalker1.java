/*
 * Sets up the "stalker" mod. The constructor attaches the deferred registers for entity types and
 * sounds to the mod event bus. It then adds a listener that gives each custom entity type its
 * attribute set, and registers ModEvents on the Forge game bus. The registers must be attached in
 * the constructor, before the registry events fire, or their RegistryObjects never resolve.
 * ClientModEvents runs only on the client and pairs each entity type with its renderer. The same
 * eight types appear in both the attribute and the renderer lists, so a new entity needs an entry
 * in each.
 */
package com.lornetec;

import com.lornetec.entity.DoorStalkerEntity;
import com.lornetec.entity.DoorStalkerRenderer;
import com.lornetec.entity.ModEntities;
import com.lornetec.entity.SilentEntity;
import com.lornetec.entity.SilentRenderer;
import com.lornetec.entity.Stalker1Renderer;
import com.lornetec.entity.Stalker2Renderer;
import com.lornetec.entity.Stalker3Renderer;
import com.lornetec.entity.StalkerEstatua;
import com.lornetec.entity.StalkerObservadorRenderer;
import com.lornetec.entity.StalkerObservandoEntity;
import com.lornetec.entity.StalkerObservandoRenderer;
import com.lornetec.entity.StalkerPesadilla;
import com.lornetec.entity.StalkerTwixxel;
import com.lornetec.entity.TormentorChaseEntity;
import com.lornetec.entity.TormentorChaseRenderer;
import com.lornetec.sound.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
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

@Mod("stalker")
public class Stalker1 {

    public static final String MOD_ID = "stalker";
    /**
     * Entries created on this register exist only after the constructor attaches SOUND_EVENTS to
     * the mod bus, so calling get() on them any earlier fails.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);

    /**
     * The registry name and the resource path are the same, so this resolves to
     * stalker:stalker_music. A variable-range event scales its audible distance with the volume it
     * is played at.
     */
    public static final RegistryObject<SoundEvent> STALKER_MUSIC = SOUND_EVENTS.register("stalker_music", () ->
            SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MOD_ID, "stalker_music")));

    public static final RegistryObject<SoundEvent> TREEPEEK_MUSIC = SOUND_EVENTS.register("treepeekxd", () ->
            SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MOD_ID, "treepeekxd")));

    public Stalker1() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.ENTITY_TYPES.register(modBus);
        SOUND_EVENTS.register(modBus);
        ModSounds.register(modBus);

        modBus.addListener(this::registerAttributes);
        MinecraftForge.EVENT_BUS.register(ModEvents.class);
    }

    /**
     * Attributes are bound per entity type on the mod bus. The observer type reuses
     * StalkerPesadilla's attributes, which fits ModCommands creating that type as a
     * StalkerPesadilla.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.SILENT.get(), SilentEntity.createAttributes().build());
        event.put(ModEntities.STALKER_CREATURE.get(), StalkerTwixxel.createAttributes().build());
        event.put(ModEntities.STALKER_ESTATUA.get(), StalkerEstatua.createAttributes().build());
        event.put(ModEntities.STALKER_PESADILLA.get(), StalkerPesadilla.createAttributes().build());
        event.put(ModEntities.STALKER_OBSERVADOR.get(), StalkerPesadilla.createAttributes().build());
        event.put(ModEntities.DOOR_STALKER.get(), DoorStalkerEntity.createAttributes().build());
        event.put(ModEntities.STALKER_OBSERVANDO.get(), StalkerObservandoEntity.createAttributes().build());
        event.put(ModEntities.TORMENTOR_CHASE.get(), TormentorChaseEntity.createAttributes().build());
    }

    /**
     * Because of value = Dist.CLIENT, this class is loaded only on the client, where the renderer
     * classes exist; a dedicated server never touches them.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        /**
         * Each renderer is passed as a constructor reference, so Forge builds it later from the
         * rendering context it supplies.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ModEntities.SILENT.get(), SilentRenderer::new);
            event.registerEntityRenderer(ModEntities.STALKER_CREATURE.get(), Stalker1Renderer::new);
            event.registerEntityRenderer(ModEntities.STALKER_ESTATUA.get(), Stalker2Renderer::new);
            event.registerEntityRenderer(ModEntities.STALKER_PESADILLA.get(), Stalker3Renderer::new);
            event.registerEntityRenderer(ModEntities.STALKER_OBSERVADOR.get(), StalkerObservadorRenderer::new);
            event.registerEntityRenderer(ModEntities.DOOR_STALKER.get(), DoorStalkerRenderer::new);
            event.registerEntityRenderer(ModEntities.STALKER_OBSERVANDO.get(), StalkerObservandoRenderer::new);
            event.registerEntityRenderer(ModEntities.TORMENTOR_CHASE.get(), TormentorChaseRenderer::new);
        }
    }
}
