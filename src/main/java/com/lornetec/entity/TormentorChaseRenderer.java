/*
 * Draws TormentorChaseEntity through GeckoLib with a new TormentorChaseModel, then sets the
 * inherited f_114477_ field to 0.5 once the superclass constructor has run.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class TormentorChaseRenderer extends GeoEntityRenderer<TormentorChaseEntity> {

    public TormentorChaseRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new TormentorChaseModel());
        this.f_114477_ = 0.5F;
    }
}
