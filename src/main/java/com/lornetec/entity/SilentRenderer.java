/*
 * Renders SilentEntity through GeckoLib with a new SilentModel, and sets the inherited field
 * f_114477_ to 0.5.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SilentRenderer extends GeoEntityRenderer<SilentEntity> {
    public SilentRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SilentModel());
        this.f_114477_ = 0.5f; 
    }
}
