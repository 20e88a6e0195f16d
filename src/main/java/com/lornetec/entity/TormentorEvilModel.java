/*
 * Supplies GeckoLib with the geometry, texture and animation files in the "stalker" namespace. The
 * animatable argument is ignored, so every instance shares the same three resources, and the
 * texture path matches the one TormentorEvilRenderer returns.
 */
package com.lornetec.entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TormentorEvilModel extends GeoModel<TormentorEvilEntity> {

	@Override
	public ResourceLocation getModelResource(TormentorEvilEntity animatable) {
		return ResourceLocation.fromNamespaceAndPath("stalker", "geo/tormentor_evil.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(TormentorEvilEntity animatable) {
		return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/tormentor_evil.png");
	}

	@Override
	public ResourceLocation getAnimationResource(TormentorEvilEntity animatable) {
		return ResourceLocation.fromNamespaceAndPath("stalker", "animations/tormentor_evil.animation.json");
	}

}
