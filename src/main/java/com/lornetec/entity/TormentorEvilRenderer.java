/*
 * Draws the entity through GeckoLib with a TormentorEvilModel and sets f_114477_ to 1.2f in the
 * constructor. applyRotations lets the parent apply its rotations first and only then scales the
 * pose stack. m_5478_ returns the same texture path as the model, so both must change together if
 * the file moves.
 */
package com.lornetec.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class TormentorEvilRenderer extends GeoEntityRenderer<TormentorEvilEntity> {

    public TormentorEvilRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new TormentorEvilModel());
        this.f_114477_ = 1.2f;
    }

    @Override
    protected void applyRotations(TormentorEvilEntity animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        super.applyRotations(animatable, poseStack, ageInTicks, rotationYaw, partialTick);
        
        // Масштабирование сущности (делает её больше в 3 раза)
        poseStack.m_85841_(3.0f, 3.0f, 3.0f);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull TormentorEvilEntity object) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/tormentor_evil.png");
    }
}
