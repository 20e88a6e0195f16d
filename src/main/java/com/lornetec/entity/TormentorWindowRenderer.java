/*
 * Renders TormentorWindowEntity through GeckoLib with a TormentorWindowModel created once in the
 * constructor. Both texture methods return the same stalker texture the model names;
 * getTextureLocation casts its argument and delegates to m_5478_.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class TormentorWindowRenderer extends GeoEntityRenderer<TormentorWindowEntity> {
    public TormentorWindowRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new TormentorWindowModel());
    }

    @NotNull
    @Override
    public ResourceLocation m_5478_(@NotNull TormentorWindowEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/tormentor_window.png");
    }

    @NotNull
    public ResourceLocation getTextureLocation(@NotNull GeoAnimatable animatable) {
        // Throws ClassCastException if given any animatable other than a TormentorWindowEntity.
        return m_5478_((TormentorWindowEntity) animatable);
    }
}
