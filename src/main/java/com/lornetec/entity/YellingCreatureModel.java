/*
 * Points GeckoLib at the geometry, texture and animation files in the stalker namespace, the same
 * for every YellingCreatureEntity instance.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class YellingCreatureModel extends GeoModel<YellingCreatureEntity> {
    @Override
    public ResourceLocation getModelResource(YellingCreatureEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/yelling_c.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(YellingCreatureEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/yelling_c.png");
    }

    @Override
    public ResourceLocation getAnimationResource(YellingCreatureEntity animatable) {
        // The idle, Chasestart and Run names used by YellingCreatureEntity are looked up in this
        // animation file.
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/yelling_c.animation.json");
    }
}
