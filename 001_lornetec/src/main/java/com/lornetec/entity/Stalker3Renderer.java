/*
 * Draws a StalkerPesadilla the same way the statue renderer does, as a camera-facing textured quad
 * turned about the vertical axis, but wider and with its own scale and lift. The camera position
 * is read from the client instance on every frame, so the angle follows the viewer and ignores the
 * entity's yaw.
 */
package com.lornetec.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class Stalker3Renderer extends EntityRenderer<StalkerPesadilla> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/stalker3.png");

    public Stalker3Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(StalkerPesadilla entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        poseStack.m_85841_(4.0F, 4.0F, 4.0F);
        // This is applied after the scale of 4, so the lift is 2 blocks. With the quad's y range
        // of -0.5 to 0.5, its bottom edge sits at the entity position and its top sits 4 blocks
        // up.
        poseStack.m_85837_(0.0D, 0.5D, 0.0D);

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.world.phys.Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();

        double dx = cameraPos.f_82479_ - entity.m_20185_();
        double dz = cameraPos.f_82481_ - entity.m_20189_();
        // Same formula as in Stalker2Renderer: the entity-to-camera angle in degrees minus 90. For
        // example, a camera along +x gives -90 and a turn of 90.
        float lookYaw = (float)(Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;

        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-lookYaw));

        com.mojang.blaze3d.vertex.VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix4f = pose.m_252922_();
        Matrix3f matrix3f = pose.m_252943_();

        // A half-width of 0.8 instead of 0.5 makes the quad 6.4 blocks wide after scaling, 1.6
        // times its height. Since u and v still run from 0 to 1, the whole texture is stretched
        // across that width.
        vertex(vertexConsumer, matrix4f, matrix3f, -0.8F, -0.5F, 0.0F, 0.0F, 1.0F, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, 0.8F, -0.5F, 0.0F, 1.0F, 1.0F, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, 0.8F, 0.5F, 0.0F, 1.0F, 0.0F, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, -0.8F, 0.5F, 0.0F, 0.0F, 0.0F, packedLight);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    // Emite un vértice blanco con la normal hacia arriba
    private void vertex(com.mojang.blaze3d.vertex.VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, int light) {
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(net.minecraft.client.renderer.texture.OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull StalkerPesadilla entity) {
        return TEXTURE;
    }
}
