package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders QuadrupedalEntity through GeckoLib using the resource paths from QuadrupedalModel.
 */
public class QuadrupedalRenderer extends GeoEntityRenderer<QuadrupedalEntity> {
    public QuadrupedalRenderer(@NotNull EntityRendererProvider.Context renderManager) {
        super(renderManager, new QuadrupedalModel());
    }
}
