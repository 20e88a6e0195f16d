/*
 * Tells GeckoLib where the geometry, texture and animation JSON files for TormentorWindowEntity
 * live, all in the stalker namespace. The entity argument is never read, so every instance shares
 * the same three files; TormentorWindowRenderer creates one instance.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TormentorWindowModel extends GeoModel<TormentorWindowEntity> {
    @Override
    public ResourceLocation getModelResource(TormentorWindowEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/tormentor_window.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TormentorWindowEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/tormentor_window.png");
    }

    @Override
    public ResourceLocation getAnimationResource(TormentorWindowEntity animatable) {
        // This file must define the idle, wave_at_player and Window_smash clips named in
        // TormentorWindowEntity.
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/tormentor_window.animation.json");
    }
}
