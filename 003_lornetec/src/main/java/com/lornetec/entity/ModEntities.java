/*
 * Declares the mod's entity types on a deferred register in the "stalker" namespace. Each static
 * field holds a handle whose supplier builds its type only once the register is attached to the
 * mod event bus, which Stalker1's constructor does, and the registry event fires. Every entry uses
 * the MONSTER category, a constructor reference as factory, and a width and height for the hitbox.
 * Each entry is built under the same id it is registered with. Other code reaches the types
 * through get() on these handles.
 */
package com.lornetec.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {

    /**
     * The namespace literal must stay equal to Stalker1.MOD_ID, since attribute and renderer
     * registration there look up the types registered here.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "stalker");

    // SILENT
    public static final RegistryObject<EntityType<SilentEntity>> SILENT =
            ENTITY_TYPES.register("silent",
                    () -> EntityType.Builder
                            .m_20704_(SilentEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.8f, 3.0f)
                            .m_20712_("silent")
            );

    // DOOR STALKER (HITBOX MÍNIMA)
    public static final RegistryObject<EntityType<DoorStalkerEntity>> DOOR_STALKER =
            ENTITY_TYPES.register("door_stalker",
                    () -> EntityType.Builder
                            .m_20704_(DoorStalkerEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.1f, 0.1f)
                            .m_20712_("door_stalker")
            );

    // STALKER (TWIXXEL)
    public static final RegistryObject<EntityType<StalkerTwixxel>> STALKER_CREATURE =
            ENTITY_TYPES.register("stalker_twixxel",
                    () -> EntityType.Builder
                            .m_20704_(StalkerTwixxel::new, MobCategory.MONSTER)
                            .m_20699_(1.2f, 8.0f)
                            .m_20712_("stalker_twixxel")
            );

    // STALKER (ESTATUA / STANDING)
    public static final RegistryObject<EntityType<StalkerEstatua>> STALKER_ESTATUA =
            ENTITY_TYPES.register("stalker_estatua",
                    () -> EntityType.Builder
                            .m_20704_(StalkerEstatua::new, MobCategory.MONSTER)
                            .m_20699_(0.9f, 2.5f)
                            .m_20712_("stalker_estatua")
            );

    public static final RegistryObject<EntityType<StalkerPesadilla>> STALKER_PESADILLA =
            ENTITY_TYPES.register("stalker_pesadilla",
                    () -> EntityType.Builder
                            .m_20704_(StalkerPesadilla::new, MobCategory.MONSTER)
                            .m_20699_(0.8f, 4.0f)
                            .m_20712_("stalker_pesadilla")
            );

    /**
     * This entry reuses the StalkerPesadilla class and the same 0.8 by 4.0 size as the entry
     * above, so the two types differ only in id. Stalker1 gives them the same attributes but
     * different renderers.
     */
    public static final RegistryObject<EntityType<StalkerPesadilla>> STALKER_OBSERVADOR =
            ENTITY_TYPES.register("stalker_observador",
                    () -> EntityType.Builder
                            .m_20704_(StalkerPesadilla::new, MobCategory.MONSTER)
                            .m_20699_(0.8f, 4.0f)
                            .m_20712_("stalker_observador")
            );


    /**
     * At 1.8 wide by 7.0 tall this is one of the largest boxes here, shorter only than the
     * 8.0-tall twixxel and tormentor chase entries.
     */
    public static final RegistryObject<EntityType<StalkerObservandoEntity>> STALKER_OBSERVANDO =
            ENTITY_TYPES.register("stalker_observando",
                    () -> EntityType.Builder
                            .m_20704_(StalkerObservandoEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.8f, 7.0f)
                            .m_20712_("stalker_observando")
            );

    public static final RegistryObject<EntityType<TormentorChaseEntity>> TORMENTOR_CHASE =
            ENTITY_TYPES.register("tormentor_chase",
                    () -> EntityType.Builder
                            .m_20704_(TormentorChaseEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.5f, 8.0f)
                            .m_20712_("tormentor_chase")
            );

    /**
     * SilentChaseEntity's stare check aims at half the bounding-box height, which with this
     * 3.5-block height is 1.75 blocks above its feet.
     */
    public static final RegistryObject<EntityType<SilentChaseEntity>> SILENT_CHASE =
            ENTITY_TYPES.register("silent_chase",
                    () -> EntityType.Builder
                            .m_20704_(SilentChaseEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.8f, 3.5f)
                            .m_20712_("silent_chase")
            );



}
