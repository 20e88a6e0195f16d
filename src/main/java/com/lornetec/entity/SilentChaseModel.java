/*
 * Points GeckoLib at the geometry, texture and animation files in the "stalker" namespace for
 * SilentChaseEntity. The animation file must define the clips idle, talk, walk, run, attack and
 * pose that the entity's controller requests.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SilentChaseModel extends GeoModel<SilentChaseEntity> {

    @Override
    public ResourceLocation getModelResource(SilentChaseEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/silent_chase.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SilentChaseEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/silent_chase.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SilentChaseEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/silent_chase.animation.json");
    }
}
