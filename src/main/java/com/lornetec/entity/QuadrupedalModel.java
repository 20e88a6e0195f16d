/*
 * Supplies GeckoLib with the geometry, texture and animation files for the quadrupedal entity, all
 * under the "stalker" namespace and the same for every instance.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class QuadrupedalModel extends GeoModel<QuadrupedalEntity> {
    @Override
    public ResourceLocation getModelResource(QuadrupedalEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/quadrupedal.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(QuadrupedalEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/quadrupedal.png");
    }

    @Override
    public ResourceLocation getAnimationResource(QuadrupedalEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/quadrupedal.animation.json");
    }
}
