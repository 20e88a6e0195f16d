/*
 * Declares the mod's entity types in a deferred register under the "stalker" namespace, one
 * RegistryObject per id. Each supplier builds a MONSTER-category type from a constructor
 * reference, two floats passed to m_20699_ and the id string. The suppliers run only when the
 * register fires, not when this class loads. Two ids, stalker_pesadilla and stalker_observador,
 * share the StalkerPesadilla constructor and the same 0.8 by 4.0 values.
 */
package com.lornetec.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    /**
     * Same namespace the renderers use for their texture locations and the statue uses for its
     * sound.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "stalker");

    public static final RegistryObject<EntityType<StalkerTwixxel>> STALKER_CREATURE =
            ENTITY_TYPES.register("stalker_twixxel",
                    () -> EntityType.Builder.<StalkerTwixxel>m_20704_(StalkerTwixxel::new, MobCategory.MONSTER)
                            .m_20699_(1.2F, 8.0F)
                            .m_20712_("stalker_twixxel"));

    public static final RegistryObject<EntityType<StalkerEstatua>> STALKER_ESTATUA =
            ENTITY_TYPES.register("stalker_estatua",
                    () -> EntityType.Builder.<StalkerEstatua>m_20704_(StalkerEstatua::new, MobCategory.MONSTER)
                            .m_20699_(0.9F, 2.5F)
                            .m_20712_("stalker_estatua"));


            public static final RegistryObject<EntityType<StalkerPesadilla>> STALKER_PESADILLA =
    ENTITY_TYPES.register("stalker_pesadilla",
            () -> EntityType.Builder.<StalkerPesadilla>m_20704_(StalkerPesadilla::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 4.0F)
                    .m_20712_("stalker_pesadilla"));

/**
 * Typed and constructed as StalkerPesadilla, so entities of this id are instances of the same
 * class as STALKER_PESADILLA.
 */
public static final RegistryObject<EntityType<StalkerPesadilla>> STALKER_OBSERVADOR =
    ENTITY_TYPES.register("stalker_observador",
            () -> EntityType.Builder.<StalkerPesadilla>m_20704_(StalkerPesadilla::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 4.0F)
                    .m_20712_("stalker_observador"));
}
