/*
 * Renders StalkerObservandoEntity through GeckoLib with a StalkerObservandoModel, doubling both
 * scaleWidth and scaleHeight and setting the inherited field f_114477_ to 2.5.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class StalkerObservandoRenderer extends GeoEntityRenderer<StalkerObservandoEntity> {
    public StalkerObservandoRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new StalkerObservandoModel());
        this.f_114477_ = 2.5f;
        this.scaleWidth = 2.0f;
        this.scaleHeight = 2.0f;
    }
}
