/*
 * Declares all of the mod's entity types in one DeferredRegister under the "stalker" namespace.
 * Each entry is a RegistryObject whose builder lambda pairs an entity constructor reference with
 * MobCategory.MONSTER, a pair of size values and an id string. The lambdas run only once the
 * register has been attached to a mod event bus and Forge fires registration, so calling get() on
 * any field before that fails.
 */
package com.lornetec.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every field follows the same pattern: registry path, constructor reference, MONSTER category, a
 * size pair, then an id string. In all eighteen entries the id string equals the registry path.
 */
public class ModEntities {
        /**
         * The namespace "stalker" prefixes every path registered here, so the first entry becomes
         * stalker:silent. Changing it renames every entity and breaks anything that looks them up
         * by the old ids.
         */
        public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister
                        .create(ForgeRegistries.ENTITY_TYPES, "stalker");

        // Entidad Silent
        public static final RegistryObject<EntityType<SilentEntity>> SILENT = ENTITY_TYPES.register("silent",
                        () -> EntityType.Builder.<SilentEntity>m_20704_(SilentEntity::new, MobCategory.MONSTER)
                                        // Tamaño de la hitbox (ancho, alto)
                                        .m_20699_(0.8f, 3.0f)
                                        .m_20712_("silent"));

        /**
         * This is the smallest size pair in the list, 0.1f by 0.1f, against 0.8f by 3.0f for
         * SILENT above.
         */
        public static final RegistryObject<EntityType<DoorStalkerEntity>> DOOR_STALKER = ENTITY_TYPES.register("door_stalker",
                () -> EntityType.Builder.<DoorStalkerEntity>m_20704_(DoorStalkerEntity::new, MobCategory.MONSTER)
                        .m_20699_(0.1f, 0.1f)
                        .m_20712_("door_stalker"));

        /**
         * The field name and the registry path differ here, because STALKER_CREATURE is registered
         * as stalker_twixxel, so lookups by id must use the path. Its 8.0f second value ties
         * TORMENTOR_CHASE for the largest in the list.
         */
        public static final RegistryObject<EntityType<StalkerTwixxel>> STALKER_CREATURE = ENTITY_TYPES.register("stalker_twixxel",
                () -> EntityType.Builder.<StalkerTwixxel>m_20704_(StalkerTwixxel::new, MobCategory.MONSTER)
                        .m_20699_(1.2f, 8.0f)
                        .m_20712_("stalker_twixxel"));

        /**
         * The explicit type witness on m_20704_ fixes the builder's generic parameter to
         * StalkerEstatua, matching the declared field type.
         */
        public static final RegistryObject<EntityType<StalkerEstatua>> STALKER_ESTATUA = ENTITY_TYPES.register("stalker_estatua",
                () -> EntityType.Builder.<StalkerEstatua>m_20704_(StalkerEstatua::new, MobCategory.MONSTER)
                        .m_20699_(0.9f, 2.5f)
                        .m_20712_("stalker_estatua"));

        /**
         * STALKER_PESADILLA and STALKER_OBSERVADOR both build StalkerPesadilla instances with the
         * same 0.8f by 4.0f pair. Only their registry paths differ, giving two distinct entity
         * types backed by one class.
         */
        public static final RegistryObject<EntityType<StalkerPesadilla>> STALKER_PESADILLA = ENTITY_TYPES.register("stalker_pesadilla",
                () -> EntityType.Builder.<StalkerPesadilla>m_20704_(StalkerPesadilla::new, MobCategory.MONSTER)
                        .m_20699_(0.8f, 4.0f)
                        .m_20712_("stalker_pesadilla"));

        /**
         * This is the second type sharing the StalkerPesadilla constructor. Code that checks an
         * entity's class cannot tell the two apart and must compare the EntityType instead.
         */
        public static final RegistryObject<EntityType<StalkerPesadilla>> STALKER_OBSERVADOR = ENTITY_TYPES.register("stalker_observador",
                () -> EntityType.Builder.<StalkerPesadilla>m_20704_(StalkerPesadilla::new, MobCategory.MONSTER)
                        .m_20699_(0.8f, 4.0f)
                        .m_20712_("stalker_observador"));

        /**
         * At 1.8f, this entry's first value is the largest in the list.
         */
        public static final RegistryObject<EntityType<StalkerObservandoEntity>> STALKER_OBSERVANDO = ENTITY_TYPES
                        .register("stalker_observando",
                                        () -> EntityType.Builder
                                                        .<StalkerObservandoEntity>m_20704_(StalkerObservandoEntity::new,
                                                                        MobCategory.MONSTER)
                                                        .m_20699_(1.8f, 7.0f)
                                                        .m_20712_("stalker_observando"));

        /**
         * The path stalker_window_static is not the field name reworded. Its 0.8f by 1.8f pair is
         * shared with TORMENTOR_WINDOW and DOOR_BIPEDAL.
         */
        public static final RegistryObject<EntityType<StalkerWindowStaticEntity>> STATIC_WINDOW_STALKER = ENTITY_TYPES
                        .register("stalker_window_static",
                                        () -> EntityType.Builder
                                                        .<StalkerWindowStaticEntity>m_20704_(StalkerWindowStaticEntity::new,
                                                                        MobCategory.MONSTER)
                                                        .m_20699_(0.8f, 1.8f)
                                                        .m_20712_("stalker_window_static"));

        /**
         * Together with stalker_twixxel it has the largest second value, 8.0f.
         */
        public static final RegistryObject<EntityType<TormentorChaseEntity>> TORMENTOR_CHASE = ENTITY_TYPES.register("tormentor_chase",
                () -> EntityType.Builder.<TormentorChaseEntity>m_20704_(TormentorChaseEntity::new, MobCategory.MONSTER)
                        .m_20699_(1.5f, 8.0f)
                        .m_20712_("tormentor_chase"));

        public static final RegistryObject<EntityType<TormentorEvilEntity>> TORMENTOR_EVIL = ENTITY_TYPES.register("tormentor_evil",
                () -> EntityType.Builder.<TormentorEvilEntity>m_20704_(TormentorEvilEntity::new, MobCategory.MONSTER)
                        .m_20699_(0.8f, 2.5f)
                        .m_20712_("tormentor_evil"));

        /**
         * At 0.6f wide it is the narrowest entry apart from DOOR_STALKER.
         */
        public static final RegistryObject<EntityType<StalkerObsesionadoEntity>> STALKER_OBSESIONADO = ENTITY_TYPES
                        .register("stalker_obsesionado",
                                        () -> EntityType.Builder
                                                        .<StalkerObsesionadoEntity>m_20704_(StalkerObsesionadoEntity::new,
                                                                        MobCategory.MONSTER)
                                                        .m_20699_(0.6f, 1.8f)
                                                        .m_20712_("stalker_obsesionado"));


        /**
         * From here on several entries drop the explicit type witness on m_20704_. Java infers it
         * from the constructor reference and the field's declared RegistryObject type, so those
         * two must stay consistent.
         */
        public static final RegistryObject<EntityType<SilentChaseEntity>> SILENT_CHASE = ENTITY_TYPES
                        .register("silent_chase", () -> EntityType.Builder.m_20704_(SilentChaseEntity::new, MobCategory.MONSTER)
                                        .m_20699_(0.8f, 3.5f).m_20712_("silent_chase"));

        public static final RegistryObject<EntityType<SilentObsessionEntity>> SILENT_OBSESSION = ENTITY_TYPES.register("silent_obsession",
                () -> EntityType.Builder.<SilentObsessionEntity>m_20704_(SilentObsessionEntity::new, MobCategory.MONSTER)
                        .m_20699_(1.6f, 5.0f)
                        .m_20712_("silent_obsession"));


        /**
         * It uses the same 1.6f by 5.0f pair as SILENT_OBSESSION, but with a different class.
         */
        public static final RegistryObject<EntityType<YellingCreatureEntity>> YELLING_CREATURE = ENTITY_TYPES
                        .register("yelling_creature", () -> EntityType.Builder.m_20704_(YellingCreatureEntity::new, MobCategory.MONSTER)
                                        .m_20699_(1.6f, 5.0f).m_20712_("yelling_creature"));

        public static final RegistryObject<EntityType<TormentorWindowEntity>> TORMENTOR_WINDOW = ENTITY_TYPES
                        .register("tormentor_window", () -> EntityType.Builder.m_20704_(TormentorWindowEntity::new, MobCategory.MONSTER)
                                        .m_20699_(0.8f, 1.8f).m_20712_("tormentor_window"));

        public static final RegistryObject<EntityType<QuadrupedalEntity>> QUADRUPEDAL = ENTITY_TYPES
                    .register("quadrupedal",
                            () -> EntityType.Builder.m_20704_(QuadrupedalEntity::new, MobCategory.MONSTER)
                                    .m_20699_(1.2f, 1.5f)
                                    .m_20712_("quadrupedal"));

        public static final RegistryObject<EntityType<DoorBipedalEntity>> DOOR_BIPEDAL =
            ENTITY_TYPES.register("door_bipedal",
                () -> EntityType.Builder.m_20704_(DoorBipedalEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8f, 1.8f)
                    .m_20712_("door_bipedal"));

        /**
         * PeleaStalkerEntity instances built from this type discard themselves after a fixed count
         * of updates.
         */
        public static final RegistryObject<EntityType<PeleaStalkerEntity>> PELEA_STALKER =
            ENTITY_TYPES.register("pelea_stalker",
                () -> EntityType.Builder.m_20704_(PeleaStalkerEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.0f, 2.0f)
                    .m_20712_("pelea_stalker"));

}
