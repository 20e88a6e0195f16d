/*
 * Draws the window entity as one flat textured quad, 1.6 wide and 1.8 tall, standing on the
 * entity's origin. The pose is rotated by 180 minus the yaw, four vertices are written through
 * vertex, and the pose is restored before the base render call.
 */
package com.lornetec.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

@ParametersAreNonnullByDefault
public class StalkerWindowStaticRenderer extends EntityRenderer<StalkerWindowStaticEntity>
{
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/tormentor_seeyou.png");

	public StalkerWindowStaticRenderer(EntityRendererProvider.Context context)
	{
		super(context);
		this.f_114477_ = 0.0F;
	}

	@Override
	public void m_7392_(StalkerWindowStaticEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight)
	{
		poseStack.m_85836_();

		// The matching push and pop keep this rotation from carrying into the base render call.
		Quaternionf rotation = Axis.f_252436_.m_252977_(180.0F - entityYaw);
		poseStack.m_252781_(rotation);

		float width = 1.6F;
		float height = 1.8F;
		float halfWidth = width / 2;

		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		VertexConsumer builder = buffer.m_6299_(RenderType.m_110458_(m_5478_(entity)));

		// Corners run bottom-left, bottom-right, top-right, top-left, with v=1 at the bottom so
		// the texture appears upright; the quad lies at z=0, centred on x.
		vertex(builder, matrix, -halfWidth, 0, 0.0F, 1.0F, packedLight);
		vertex(builder, matrix, halfWidth, 0, 1.0F, 1.0F, packedLight);
		vertex(builder, matrix, halfWidth, height, 1.0F, 0.0F, packedLight);
		vertex(builder, matrix, -halfWidth, height, 0.0F, 0.0F, packedLight);

		poseStack.m_85849_();
		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	private static void vertex(VertexConsumer builder, Matrix4f matrix, float x, float y, float u, float v, int light)
	{
		// Writes each corner with opaque white colour, the given light and an upward normal (0, 1,
		// 0).
		builder.m_252986_(matrix, x, y, 0).m_6122_(255, 255, 255,255).m_7421_(u, v).m_7122_(0, 10).m_85969_(light).m_5601_(0, 1, 0).m_5752_();
	}

	@Override
	@NotNull
	public ResourceLocation m_5478_(StalkerWindowStaticEntity entity)
	{
		return TEXTURE;
	}
}
