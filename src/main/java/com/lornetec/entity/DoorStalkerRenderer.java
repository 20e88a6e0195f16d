/*
 * Each frame the entity's interpolated rotation goes into the pose stack, the stack is scaled, and
 * four vertices are written through the vertex helper into a buffer chosen by the shared texture.
 * The stack change is opened before the quad and closed before the base call, so later drawing
 * sees it unchanged.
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

/**
 * Draws DoorStalkerEntity as one flat textured quad that turns with the entity's yaw, two blocks
 * tall so that it fills the doorway.
 */
public class DoorStalkerRenderer extends EntityRenderer<DoorStalkerEntity> {
    /**
     * The quad's render type and the texture getter both use this constant, so they always name
     * the same file.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/door_stalker.png");

    public DoorStalkerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(@NotNull DoorStalkerEntity entity, float entityYaw, float partialTicks, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        float rotacionY = entity.m_5675_(partialTicks);
        // Turns the quad about the Y axis by 180 minus the interpolated yaw, so a yaw of 30 gives
        // a 150 degree turn and a yaw of 0 gives 180.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotacionY));

        // Scaling by 2 makes the one-unit quad 2 blocks wide and tall, from the entity position up.
        poseStack.m_85841_(2.0F, 2.0F, 2.0F);

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
        PoseStack.Pose lastPose = poseStack.m_85850_();
        Matrix4f poseMatrix = lastPose.m_252922_();
        Matrix3f normalMatrix = lastPose.m_252943_();

        // The corners go bottom-left, bottom-right, top-right, top-left, all at z 0. Since v is 1
        // at the bottom and 0 at the top, the image's top row sits at the quad's top edge.
        vertex(vertexConsumer, poseMatrix, normalMatrix, -0.5F, 0.0F, 0.0F, 1.0F, packedLight);
        vertex(vertexConsumer, poseMatrix, normalMatrix, 0.5F, 0.0F, 1.0F, 1.0F, packedLight);
        vertex(vertexConsumer, poseMatrix, normalMatrix, 0.5F, 1.0F, 1.0F, 0.0F, packedLight);
        vertex(vertexConsumer, poseMatrix, normalMatrix, -0.5F, 1.0F, 0.0F, 0.0F, packedLight);

        // Closes the stack change opened at the start, before the base call, so the rotation and
        // the 2x scale apply only to the quad.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float u, float v, int packedLight) {
        // Every vertex is opaque white, with the OverlayTexture constant, the light passed in, and
        // an upward (0,1,0) normal taken through the normal matrix.
        consumer.m_252986_(matrix, x, y, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull DoorStalkerEntity entity) {
        return TEXTURE;
    }
}
