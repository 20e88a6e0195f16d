/*
 * Only the constructor is defined here. All drawing is inherited from the GeckoLib base renderer.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders SilentObsessionEntity through GeckoLib using the resource paths from SilentObsessionModel.
 */
public class SilentObsessionRenderer extends GeoEntityRenderer<SilentObsessionEntity> {
    /**
     * Each renderer builds its own model, and the context goes straight to the base class.
     */
    public SilentObsessionRenderer(@NotNull EntityRendererProvider.Context renderManager) {
        super(renderManager, new SilentObsessionModel());
    }
}
