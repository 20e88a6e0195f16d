// Stand-in for the game's class net.minecraft.client.renderer.entity.EntityRenderDispatcher: the
// renderer of each entity type, and the drawing of an entity at its place relative to the camera.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();

    public void register(EntityType<?> type, EntityRenderer<?> renderer) { renderers.put(type, renderer); }

    @SuppressWarnings("unchecked")
    @Nullable public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() { return renderers; }

    /** Draws an entity whose position relative to the camera is x, y, z. */
    public <T extends Entity> void render(T entity, double x, double y, double z, float yaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) throw new IllegalStateException("No renderer registered for " + entity.getType());
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}
