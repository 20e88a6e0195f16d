/*
 * Draws a StalkerPesadilla as one flat textured quad that turns around Axis.f_252436_ toward the
 * camera's horizontal position. m_7392_ pushes the pose, scales it by 4, raises it, rotates it,
 * emits four white vertices through vertex, then pops the pose before calling the superclass. The
 * texture is the same for every entity.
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

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class Stalker3Renderer extends EntityRenderer<StalkerPesadilla> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "stalker",
            "textures/entity/stalker3.png"
    );

    public Stalker3Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(
            StalkerPesadilla entity,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        poseStack.m_85836_();

        poseStack.m_85841_(4.0f, 4.0f, 4.0f);

        // Applied after the scale, this 0.5 becomes 2 units. The quad's y range of -0.5 to 0.5
        // lands at 0 to 4, so its bottom edge sits at the entity's origin.
        poseStack.m_85837_(0.0, 0.5, 0.0);

        var posCamara = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        double diffX = posCamara.f_82479_ - entity.m_20185_();
        double diffZ = posCamara.f_82481_ - entity.m_20189_();

        // Horizontal angle only, so the quad stays upright. A camera along +Z gives atan2 = 90 and
        // no rotation; a camera along +X gives -90, turned by +90.
        float anguloHorizontal = (float) (Math.atan2(diffZ, diffX) * (180 / Math.PI)) - 90f;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-anguloHorizontal));

        // Obtener consumer de vértices (RenderType)
        VertexConsumer vertexConsumer = buffer.m_6299_(
                RenderType.m_110458_(m_5478_(entity))
        );

        // Usar la última transformación de poseStack
        PoseStack.Pose lastPose = poseStack.m_85850_();
        Matrix4f matrix4f = lastPose.m_252922_();
        Matrix3f matrix3f = lastPose.m_252943_();

        // Vértices del quad (posición, color, UV, overlay, luz, normal)
        vertex(vertexConsumer, matrix4f, matrix3f, -0.8f, -0.5f, 0f, 0f, 1f, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, 0.8f, -0.5f, 0f, 1f, 1f, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, 0.8f, 0.5f, 0f, 1f, 0f, packedLight);
        vertex(vertexConsumer, matrix4f, matrix3f, -0.8f, 0.5f, 0f, 0f, 0f, packedLight);

        // Popping before super keeps the scale and rotation out of the superclass's drawing.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void vertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normalMatrix,
            float x,
            float y,
            float z,
            float u,
            float v,
            int packedLight
    ) {
        // Fixed opaque white, the f_118083_ overlay, the packed light and a normal of (0, 1, 0)
        // for each corner, ended by m_5752_.
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normalMatrix, 0.0f, 1.0f, 0.0f)
                .m_5752_();
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull StalkerPesadilla entity) {
        return TEXTURE;
    }
}
