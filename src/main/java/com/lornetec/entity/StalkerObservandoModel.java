/*
 * Maps every StalkerObservandoEntity to fixed geometry, texture and animation files. None of the
 * three methods reads the entity, so all instances share the same files.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Paths are in the "stalker" namespace. The animation file must define "stare", the name
 * StalkerObservandoEntity asks for.
 */
public class StalkerObservandoModel extends GeoModel<StalkerObservandoEntity> {

    @Override
    public ResourceLocation getModelResource(StalkerObservandoEntity animatable) {
        // A new location is built on each call. The path is relative to the namespace's assets
        // folder, and changing it means moving the file as well.
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/stalker_observando.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(StalkerObservandoEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/stalker_observando.png");
    }

    @Override
    public ResourceLocation getAnimationResource(StalkerObservandoEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/stalker_observando.animation.json");
    }
}
