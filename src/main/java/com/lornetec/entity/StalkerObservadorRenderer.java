/*
 * Draws the entity as a single flat textured quad, rotated to the entity's yaw and scaled to about
 * 4 blocks wide by 5 tall, then passes to the base renderer.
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
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class StalkerObservadorRenderer extends EntityRenderer<LivingEntity> {

    private static final ResourceLocation TEXTURE_OBSERVADOR = ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/treepeek3.png");

    public StalkerObservadorRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(@NotNull LivingEntity entity, float entityYaw, float partialTicks, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        // Every transform below is undone by the matching pop before super runs, so the base
        // renderer sees the original pose.
        poseStack.m_85836_();

        poseStack.m_252781_(Axis.f_252436_.m_252977_(360.0F - entityYaw));

        float anchoVisual = 5.0F;
        float altoVisual = 5.0F;
        // With the quad's half width of 0.4 and height of 1, a scale of 5 gives 4 blocks wide and
        // 5 blocks tall.
        poseStack.m_85841_(anchoVisual, altoVisual, anchoVisual);

        // Applied after the scale, so -0.05 here sinks the quad by 0.25 blocks.
        poseStack.m_85837_(0.0, -0.05F, 0.0);

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE_OBSERVADOR));

        PoseStack.Pose lastPose = poseStack.m_85850_();
        Matrix4f poseMatrix = lastPose.m_252922_();
        Matrix3f normalMatrix = lastPose.m_252943_();

        // v1 goes on the bottom vertices and v0 on the top ones, so the whole texture appears
        // upright.
        float u0 = 0.0F;
        float u1 = 1.0F;
        float v1 = 1.0F;
        float v0 = 0.0F;

        float anchoBase = 0.4F;

        // Flat textured quad standing upright, facing the entity's yaw
        agregarVerticeObservador(vertexConsumer, poseMatrix, normalMatrix, -anchoBase, 0.0F, 0.0F, u0, v1, packedLight);
        agregarVerticeObservador(vertexConsumer, poseMatrix, normalMatrix,  anchoBase, 0.0F, 0.0F, u1, v1, packedLight);
        agregarVerticeObservador(vertexConsumer, poseMatrix, normalMatrix,  anchoBase, 1.0F, 0.0F, u1, v0, packedLight);
        agregarVerticeObservador(vertexConsumer, poseMatrix, normalMatrix, -anchoBase, 1.0F, 0.0F, u0, v0, packedLight);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void agregarVerticeObservador(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix, float x, float y, float z, float u, float v, int packedLight) {
        // Every vertex is white at full alpha, with the fixed overlay, the passed light and an
        // upward normal.
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMatrix, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull LivingEntity entity) {
        return TEXTURE_OBSERVADOR;
    }
}
