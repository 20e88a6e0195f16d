/*
 * Only the constructor is defined here. Drawing and animation are inherited from GeckoLib's base
 * renderer.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders StalkerObsesionadoEntity through GeckoLib using the resource paths from StalkerObsesionadoModel.
 */
public class StalkerObsesionadoRenderer extends GeoEntityRenderer<StalkerObsesionadoEntity> {
    /**
     * Each renderer builds its own model, and the context is handed unchanged to the base class.
     */
    public StalkerObsesionadoRenderer(@NotNull EntityRendererProvider.Context renderManager) {
        super(renderManager, new StalkerObsesionadoModel());
    }
}
