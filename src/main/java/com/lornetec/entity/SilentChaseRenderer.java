/*
 * Draws SilentChaseEntity through GeckoLib using SilentChaseModel, with a 0.5 shadow radius and a
 * scale step wrapped around the standard render.
 */
package com.lornetec.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SilentChaseRenderer extends GeoEntityRenderer<SilentChaseEntity> {

    public SilentChaseRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SilentChaseModel());
        this.f_114477_ = 0.5F;
    }

    @Override
    public void m_7392_(@NotNull SilentChaseEntity entity, float entityYaw, float partialTick,
                        @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        // Push and pop bracket the scale so it affects only this entity. At 1.0 the size is
        // unchanged; another value would resize the drawn model but leave the 0.8 by 3.5 hitbox as
        // it is.
        poseStack.m_85836_();
        // Ajuste de tamaño
        float scale = 1.0f;
        poseStack.m_85841_(scale, scale, scale);

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }
}
