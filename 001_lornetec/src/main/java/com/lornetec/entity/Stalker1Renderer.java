/*
 * Draws a StalkerTwixxel as a single flat textured quad that turns with the entity's own yaw
 * rather than toward the camera. Each frame it saves the pose, rotates about the vertical axis and
 * scales by 8. It then writes four vertices with the stalker1 texture and the caller's packed
 * light, restores the pose and lets the base renderer run.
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
    /**
     * Used both for the render type built in m_7392_ and as the value returned from m_5478_.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/stalker1.png");

    public Stalker1Renderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    @Override
    public void m_7392_(@NotNull StalkerTwixxel entidad, float rotacionEntidad, float ticksParciales, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int luzPackeada) {
        poseStack.m_85836_(); // Guarda la matriz actual de Minecraft

        // 1. Giramos el plano según la rotación de la entidad
        float rotacionY = entidad.m_5675_(ticksParciales);
        // The angle is 180 minus the yaw interpolated by ticksParciales. A yaw of 90 turns the
        // plane by 90 and a yaw of 0 turns it by 180, so the flat side follows the body rather
        // than the viewer.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotacionY));

        // 2. Escalamos el plano
        poseStack.m_85841_(8.0f, 8.0f, 8.0f);

        // 3. Configuramos el RenderType
        RenderType tipoRenderizado = RenderType.m_110473_(TEXTURE);
        VertexConsumer vertexConsumer = buffer.m_6299_(tipoRenderizado);

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrizPosicion = pose.m_252922_();
        Matrix3f matrizNormal = pose.m_252943_();

        // 4. Pintamos un plano de cuatro vértices
        vertexConsumer.m_252986_(matrizPosicion, -0.5f, 0.0f, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(luzPackeada)
                .m_252939_(matrizNormal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

        // Corners go bottom-left, bottom-right, top-right, top-left in the plane z = 0. After the
        // scale of 8, the quad spans x from -4 to 4 and y from 0 to 8, the same 8.0F height given
        // to m_20699_ in ModEntities.
        vertexConsumer.m_252986_(matrizPosicion, 0.5f, 0.0f, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(luzPackeada)
                .m_252939_(matrizNormal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

        // The top corners take v = 0, the first row of the image, while the bottom ones take v =
        // 1, so the picture stands upright.
        vertexConsumer.m_252986_(matrizPosicion, 0.5f, 1.0f, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(luzPackeada)
                .m_252939_(matrizNormal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

        vertexConsumer.m_252986_(matrizPosicion, -0.5f, 1.0f, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(luzPackeada)
                .m_252939_(matrizNormal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

        poseStack.m_85849_(); // Restaura la matriz
        // This runs after the restore, so the base renderer gets the caller's pose, not the
        // rotated and scaled one.
        super.m_7392_(entidad, rotacionEntidad, ticksParciales, poseStack, buffer, luzPackeada);
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull StalkerTwixxel entidad) {
        return TEXTURE;
    }
}
