package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Every instance uses the same three paths in the stalker namespace. The animation file must
 * define idle, Wave and run.
 */
public class StalkerObsesionadoModel extends GeoModel<StalkerObsesionadoEntity> {
    @Override
    public ResourceLocation getModelResource(StalkerObsesionadoEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/stalker_obsesionado.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(StalkerObsesionadoEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/stalker_obsesionado.png");
    }

    @Override
    public ResourceLocation getAnimationResource(StalkerObsesionadoEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/stalker_obsesionado.animation.json");
    }
}
