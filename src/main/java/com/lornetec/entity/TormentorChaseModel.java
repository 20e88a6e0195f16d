package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Paths are in the "stalker" namespace. The animation file must define Idle and Walk, the names
 * TormentorChaseEntity asks for.
 */
public class TormentorChaseModel extends GeoModel<TormentorChaseEntity> {

    @Override
    public ResourceLocation getModelResource(TormentorChaseEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/tormentor_chase.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TormentorChaseEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/tormentor_chase.png");
    }

    @Override
    public ResourceLocation getAnimationResource(TormentorChaseEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/tormentor_chase.animation.json");
    }
}
