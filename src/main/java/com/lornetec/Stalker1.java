/*
 * Entry point of the "stalker" mod: its constructor wires registries and listeners onto the Forge
 * buses, and handlers fill in data the game asks for later. The constructor hands the entity and
 * sound deferred registers to the mod bus and subscribes the attribute handler. It then puts
 * ModEvents and a per-level tick hook on the game bus, and finally sets up networking. The
 * attribute and renderer handlers read entity types through RegistryObject.get(), so they depend
 * on the types having been registered first. Renderer registration sits in a nested class
 * subscribed only on the client.
 */
package com.lornetec;

import com.lornetec.entity.DoorBipedalEntity;
import com.lornetec.entity.DoorBipedalRenderer;
import com.lornetec.entity.DoorStalkerEntity;
import com.lornetec.entity.DoorStalkerRenderer;
import com.lornetec.entity.ModEntities;
import com.lornetec.entity.PeleaStalkerEntity;
import com.lornetec.entity.PeleaStalkerRenderer;
import com.lornetec.entity.QuadrupedalEntity;
import com.lornetec.entity.QuadrupedalRenderer;
import com.lornetec.entity.SilentChaseEntity;
import com.lornetec.entity.SilentChaseRenderer;
import com.lornetec.entity.SilentEntity;
import com.lornetec.entity.SilentObsessionEntity;
import com.lornetec.entity.SilentObsessionRenderer;
import com.lornetec.entity.SilentRenderer;
import com.lornetec.entity.Stalker1Renderer;
import com.lornetec.entity.Stalker2Renderer;
import com.lornetec.entity.Stalker3Renderer;
import com.lornetec.entity.StalkerEstatua;
import com.lornetec.entity.StalkerObservadorRenderer;
import com.lornetec.entity.StalkerObservandoEntity;
import com.lornetec.entity.StalkerObservandoRenderer;
import com.lornetec.entity.StalkerObsesionadoEntity;
import com.lornetec.entity.StalkerObsesionadoRenderer;
import com.lornetec.entity.StalkerPesadilla;
import com.lornetec.entity.StalkerTwixxel;
import com.lornetec.entity.StalkerWindowStaticEntity;
import com.lornetec.entity.StalkerWindowStaticRenderer;
import com.lornetec.entity.TormentorChaseEntity;
import com.lornetec.entity.TormentorChaseRenderer;
import com.lornetec.entity.TormentorEvilEntity;
import com.lornetec.entity.TormentorEvilRenderer;
import com.lornetec.entity.TormentorWindowEntity;
import com.lornetec.entity.TormentorWindowRenderer;
import com.lornetec.entity.YellingCreatureEntity;
import com.lornetec.entity.YellingCreatureRenderer;
import com.lornetec.network.ModNetwork;
import com.lornetec.sound.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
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
     * This sound register is attached to the mod bus in the constructor. Until then, the entries
     * below are only handles.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);

    // --- Registro básico de sonidos ---
    public static final RegistryObject<SoundEvent> STALKER_MUSIC =
            SOUND_EVENTS.register("stalker_music",
                    () -> SoundEvent.m_262824_(
                            ResourceLocation.fromNamespaceAndPath(MOD_ID, "stalker_music")
                    ));

    /**
     * The registry name and the location path are the same string, so they have to change
     * together.
     */
    public static final RegistryObject<SoundEvent> TREEPEEK_MUSIC =
            SOUND_EVENTS.register("treepeekxd",
                    () -> SoundEvent.m_262824_(
                            ResourceLocation.fromNamespaceAndPath(MOD_ID, "treepeekxd")
                    ));

    /**
     * Runs once when the mod loads. Each deferred register has to be attached here, before the mod
     * bus fires its registry events.
     */
    public Stalker1() {

        // This is the mod-lifecycle bus, separate from MinecraftForge.EVENT_BUS, which is used
        // below for in-game events.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // 1. Registrar entidades
        ModEntities.ENTITY_TYPES.register(modBus);

        // 2. Registrar sonidos básicos
        SOUND_EVENTS.register(modBus);

        // 3. Registrar sonidos desde ModSounds
        ModSounds.register(modBus);

        // 4. Atributos
        modBus.addListener(this::registerAttributes);

        // 5. Eventos del juego
        MinecraftForge.EVENT_BUS.register(ModEvents.class);
        // Calls StalkerWindowStaticEntity.serverTickGlobal once per level tick. The END check
        // skips the START firing, so it runs after the level's own tick. No side or dimension
        // filter is applied here.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.LevelTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) StalkerWindowStaticEntity.serverTickGlobal(event.level);
        });

        // 6. Paquetes de red
        ModNetwork.register();
    }

    /**
     * Gives each custom living entity type its attribute map. Each call builds a fresh supplier
     * from that class's createAttributes() builder.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {

        event.put(ModEntities.SILENT.get(), SilentEntity.createAttributes().m_22265_());
        event.put(ModEntities.STALKER_CREATURE.get(), StalkerTwixxel.createAttributes().m_22265_());
        event.put(ModEntities.STALKER_ESTATUA.get(), StalkerEstatua.createAttributes().m_22265_());
        event.put(ModEntities.STALKER_PESADILLA.get(), StalkerPesadilla.createAttributes().m_22265_());
        // STALKER_OBSERVADOR is built from the StalkerPesadilla class in ModEntities, so it takes
        // that class's attributes too.
        event.put(ModEntities.STALKER_OBSERVADOR.get(), StalkerPesadilla.createAttributes().m_22265_());

        event.put(ModEntities.DOOR_STALKER.get(),
                com.lornetec.entity.DoorStalkerEntity.createAttributes().m_22265_());

        event.put(ModEntities.STALKER_OBSERVANDO.get(),
                com.lornetec.entity.StalkerObservandoEntity.createAttributes().m_22265_());
        event.put(ModEntities.TORMENTOR_CHASE.get(),
                com.lornetec.entity.TormentorChaseEntity.createAttributes().m_22265_());
        event.put(ModEntities.SILENT_CHASE.get(),
                com.lornetec.entity.SilentChaseEntity.createAttributes().m_22265_());
        event.put(ModEntities.STATIC_WINDOW_STALKER.get(), StalkerWindowStaticEntity.createAttributes().m_22265_());
        event.put(ModEntities.TORMENTOR_EVIL.get(), TormentorEvilEntity.createAttributes().m_22265_());
        event.put(ModEntities.STALKER_OBSESIONADO.get(), StalkerObsesionadoEntity.createAttributes().m_22265_());
        event.put(ModEntities.SILENT_OBSESSION.get(), SilentObsessionEntity.createAttributes().m_22265_());
        event.put(ModEntities.YELLING_CREATURE.get(), YellingCreatureEntity.createAttributes().m_22265_());
        event.put(ModEntities.TORMENTOR_WINDOW.get(), TormentorWindowEntity.createAttributes().m_22265_());
        event.put(ModEntities.QUADRUPEDAL.get(), QuadrupedalEntity.createAttributes().m_22265_());
        event.put(ModEntities.DOOR_BIPEDAL.get(), DoorBipedalEntity.createAttributes().m_22265_());
        event.put(ModEntities.PELEA_STALKER.get(), PeleaStalkerEntity.createAttributes().m_22265_());

    }

    /**
     * Subscribed only on the client dist and on the mod bus, so the renderer classes are
     * referenced only where rendering exists.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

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
            // SilentChaseRenderer draws SilentChaseModel, with clips picked by SilentChaseEntity's
            // animation controller.
            event.registerEntityRenderer(ModEntities.SILENT_CHASE.get(), SilentChaseRenderer::new);
            event.registerEntityRenderer(ModEntities.STATIC_WINDOW_STALKER.get(), StalkerWindowStaticRenderer::new);
            event.registerEntityRenderer(ModEntities.TORMENTOR_EVIL.get(), TormentorEvilRenderer::new);
            event.registerEntityRenderer(ModEntities.STALKER_OBSESIONADO.get(), StalkerObsesionadoRenderer::new);
            event.registerEntityRenderer(ModEntities.SILENT_OBSESSION.get(), SilentObsessionRenderer::new);
            event.registerEntityRenderer(ModEntities.YELLING_CREATURE.get(), YellingCreatureRenderer::new);
            event.registerEntityRenderer(ModEntities.TORMENTOR_WINDOW.get(), TormentorWindowRenderer::new);
            event.registerEntityRenderer(ModEntities.QUADRUPEDAL.get(), QuadrupedalRenderer::new);
            event.registerEntityRenderer(ModEntities.DOOR_BIPEDAL.get(), DoorBipedalRenderer::new);
            event.registerEntityRenderer(ModEntities.PELEA_STALKER.get(), PeleaStalkerRenderer::new);

        }
    }
}
