/*
 * Draws a StalkerEstatua as a flat textured quad that turns every frame to face the camera around
 * the vertical axis. The pose is saved, scaled by 6 and lifted. It is then rotated by an angle
 * worked out from the horizontal offset between the camera and the entity. The four corners go
 * through the vertex helper, and the pose is restored before the base renderer runs.
 */
package com.lornetec.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class Stalker2Renderer extends EntityRenderer<StalkerEstatua> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/stalker2.png");

    public Stalker2Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(StalkerEstatua entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // --- CARA A LA CÁMARA ---
        poseStack.m_85841_(6.0F, 6.0F, 6.0F);
        // Elevamos un poco la textura al centrarla
        poseStack.m_85837_(0.0D, 0.3F, 0.0D);

        Minecraft mc = Minecraft.m_91087_();
        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();

        double dx = cameraPos.f_82479_ - entity.m_20185_();
        double dz = cameraPos.f_82481_ - entity.m_20189_();
        // atan2 gives the entity-to-camera direction in the horizontal plane, turned into degrees
        // by the 180/PI factor, and then 90 is subtracted. With the camera along +z (dx 0, dz 5),
        // atan2 is 90 and lookYaw is 0, so there is no turn. With the camera along +x (dx 5, dz
        // 0), lookYaw is -90, so the quad turns by 90.
        float lookYaw = (float)(Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;

        poseStack.m_252781_(Axis.f_252436_.m_252977_(-lookYaw));

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix4f = pose.m_252922_();
        Matrix3f matrix3f = pose.m_252943_();

        // The translate came after the scale, so the 0.3 lift is 1.8 blocks. The quad then spans x
        // from -3 to 3 and y from -1.2 to 4.8 around the entity position, turned about the lifted
        // centre.
        vertex(vertexConsumer, matrix4f, matrix3f, -0.5F, -0.5F, 0.0F, 0.0F, 1.0F, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, 0.5F, -0.5F, 0.0F, 1.0F, 1.0F, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, 0.5F, 0.5F, 0.0F, 1.0F, 0.0F, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, -0.5F, 0.5F, 0.0F, 0.0F, 0.0F, packedLight);

        poseStack.m_85849_();
        // This runs after the restore, so the base renderer sees the caller's pose rather than the
        // scaled and rotated one.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    // Emite un vértice blanco con la normal hacia arriba
    private void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, int light) {
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull StalkerEstatua entity) {
        return TEXTURE;
    }
}
