/*
 * Points GeckoLib at the geometry, texture and animation JSON files for PeleaStalkerEntity under
 * the "stalker" namespace. The paths ignore the entity passed in, so every instance shares one set
 * of assets.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PeleaStalkerModel extends GeoModel<PeleaStalkerEntity> {
    @Override
    public ResourceLocation getModelResource(PeleaStalkerEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/pelea_stalker.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PeleaStalkerEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/pelea_stalker.png");
    }

    @Override
    public ResourceLocation getAnimationResource(PeleaStalkerEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/pelea_stalker.animation.json");
    }
}
