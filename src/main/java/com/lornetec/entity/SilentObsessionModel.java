/*
 * Gives GeckoLib the geometry, texture and animation files for SilentObsessionEntity, all in the
 * "stalker" namespace. No method reads its argument, so every instance uses the same three files,
 * and the animation file must hold the clip names the entity requests.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SilentObsessionModel extends GeoModel<SilentObsessionEntity> {

    @Override
    public ResourceLocation getModelResource(SilentObsessionEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/silent_obsession.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SilentObsessionEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/silent_obsession.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SilentObsessionEntity animatable) {

        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/silent_obsession.animation.json");
    }
}
