/*
 * Draws a StalkerTwixxel as one flat textured square rather than a model. It rotates the pose
 * about Axis.f_252436_ by 180 minus the entity's m_5675_ value, scales it by 8, writes four
 * vertices with fixed white colour and an upward normal, then calls the matching m_85849_ before
 * the base renderer runs. m_5478_ returns the same texture.
 */
package com.lornetec.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class Stalker1Renderer extends EntityRenderer<StalkerTwixxel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/stalker1.png");

    public Stalker1Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(@NotNull StalkerTwixxel entity, float entityYaw, float partialTicks, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        // This must stay paired with the m_85849_ call below, so the rotation and scale stay out
        // of super.m_7392_.
        poseStack.m_85836_();

        float rotacionY = entity.m_5675_(partialTicks);
        // Subtracting from 180 makes the flat face turn with the entity: at a value of 0 the quad
        // is rotated 180 degrees, and at 90 it is rotated 90.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotacionY));

        // Scaling by 8 makes the one-unit square 8 units wide and 8 tall, centred horizontally on
        // the entity with its lower edge at the entity's origin.
        poseStack.m_85841_(8.0F, 8.0F, 8.0F);

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        PoseStack.Pose lastPose = poseStack.m_85850_();
        Matrix4f poseMatrix = lastPose.m_252922_();
        Matrix3f normalMatrix = lastPose.m_252943_();

        // Single textured quad, one unit wide and tall before scaling
        vertexConsumer.m_252986_(poseMatrix, -0.5F, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMatrix, 0.0F, 1.0F, 0.0F)
                .m_5752_();

        // Corners go lower-left, lower-right, upper-right, upper-left. The lower corners use v 1
        // and the upper ones v 0, so the top of the image lands at the top edge.
        vertexConsumer.m_252986_(poseMatrix, 0.5F, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMatrix, 0.0F, 1.0F, 0.0F)
                .m_5752_();

        vertexConsumer.m_252986_(poseMatrix, 0.5F, 1.0F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMatrix, 0.0F, 1.0F, 0.0F)
                .m_5752_();

        vertexConsumer.m_252986_(poseMatrix, -0.5F, 1.0F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMatrix, 0.0F, 1.0F, 0.0F)
                .m_5752_();

        poseStack.m_85849_();
        // Runs after the pose is restored, so anything the base renderer draws is not scaled by 8.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull StalkerTwixxel entity) {
        return TEXTURE;
    }
}
