/*
 * Renders PeleaStalkerEntity through GeckoLib with a new PeleaStalkerModel, and returns the same
 * pelea_stalker.png path that the model declares.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

// Renderer para el Pelea Stalker
public class PeleaStalkerRenderer extends GeoEntityRenderer<PeleaStalkerEntity> {
    public PeleaStalkerRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new PeleaStalkerModel());
    }

    @Override
    public ResourceLocation m_5478_(PeleaStalkerEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/pelea_stalker.png");
    }

    /**
     * Casts any animatable to PeleaStalkerEntity before delegating, so passing another type throws
     * ClassCastException.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((PeleaStalkerEntity) animatable);
    }
}
