/*
 * Gives the GeckoLib renderer the geometry, texture and animation files for DoorBipedalEntity. All
 * three are fixed paths in the "stalker" namespace, so every instance uses the same resources. The
 * animation file must define the Peek, Target_acquired and Peekleave animations that the entity's
 * controller requests.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DoorBipedalModel extends GeoModel<DoorBipedalEntity> {
    @Override
    public ResourceLocation getModelResource(DoorBipedalEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/door_bipedal.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DoorBipedalEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/door_bipedal.png");
    }

    @Override
    public ResourceLocation getAnimationResource(DoorBipedalEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/door_bipedal.animation.json");
    }
}
