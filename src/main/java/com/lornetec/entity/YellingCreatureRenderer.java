/*
 * Binds YellingCreatureEntity to a GeckoLib renderer, with one new YellingCreatureModel built for
 * each renderer instance.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders YellingCreatureEntity through GeckoLib using the resource paths from YellingCreatureModel.
 */
public class YellingCreatureRenderer extends GeoEntityRenderer<YellingCreatureEntity> {
    public YellingCreatureRenderer(@NotNull EntityRendererProvider.Context renderManager) {
        // Unlike TormentorChaseRenderer, no field of the base renderer is changed afterwards, so
        // GeckoLib's defaults apply.
        super(renderManager, new YellingCreatureModel());
    }
}
