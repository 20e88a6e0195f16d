// Stand-in for GeckoLib's class software.bernie.geckolib.renderer.GeoEntityRenderer: scales the
// model, turns it by the entity's body yaw (applyRotations), runs the animation controllers and
// the model's custom animations, then draws each bone's cubes as textured quads.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;
    protected float scaleWidth = 1.0F;
    protected float scaleHeight = 1.0F;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() { return model; }

    @Override public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        var baked = model.getBakedModel(entity);
        poseStack.scale(scaleWidth, scaleHeight, scaleWidth);
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(m_5478_(entity)));
        float bodyYaw = entity instanceof LivingEntity living
                ? Mth.lerp(partialTick, living.yBodyRotO, living.getYBodyRot()) : entityYaw;
        applyRotations(entity, poseStack, entity.tickCount + partialTick, bodyYaw, partialTick);
        boolean moving = entity.getDeltaMovement().horizontalDistanceSqr() > 1.0E-6D;
        // Limb swing is fixed at 0 here, and its amount at 1 or 0 from horizontal speed; GeckoLib
        // takes both from the living entity's walk animation.
        AnimationState<T> state = new AnimationState<>(entity, 0, moving ? 1 : 0, partialTick, moving);
        model.handleAnimations(entity, entity.getId(), state);
        for (GeoBone bone : baked.topLevelBones()) renderRecursively(poseStack, bone, buffer, packedLight);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /** Turns the model to face the way the entity's body does. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // Only the yaw turn is done here; GeckoLib's version also tips a dying entity over and
        // handles the sleeping pose.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
    }

    protected void renderRecursively(PoseStack poseStack, GeoBone bone, VertexConsumer buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
        if (bone.getRotZ() != 0) poseStack.mulPose(Axis.ZP.rotation(bone.getRotZ()));
        if (bone.getRotY() != 0) poseStack.mulPose(Axis.YP.rotation(bone.getRotY()));
        if (bone.getRotX() != 0) poseStack.mulPose(Axis.XP.rotation(bone.getRotX()));
        poseStack.scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        poseStack.translate(-bone.getPivotX() / 16.0F, -bone.getPivotY() / 16.0F, -bone.getPivotZ() / 16.0F);
        for (GeoCube cube : bone.getCubes()) renderCube(poseStack, cube, buffer, packedLight);
        for (GeoBone child : bone.getChildBones()) renderRecursively(poseStack, child, buffer, packedLight);
        poseStack.popPose();
    }

    /** The six faces of a cube, four corners each. */
    private static void renderCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer, int packedLight) {
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        float x0 = cube.originX() / 16, y0 = cube.originY() / 16, z0 = cube.originZ() / 16;
        float x1 = x0 + cube.sizeX() / 16, y1 = y0 + cube.sizeY() / 16, z1 = z0 + cube.sizeZ() / 16;
        float[][][] faces = {
                {{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}, {0, -1, 0}},
                {{x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}, {x0, y1, z0}, {0, 1, 0}},
                {{x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}, {0, 0, -1}},
                {{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}, {0, 0, 1}},
                {{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}, {-1, 0, 0}},
                {{x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}, {1, 0, 0}},
        };
        // Each face spans the whole texture here, whereas GeckoLib maps each face to its own UV
        // area from the model file.
        float[][] uv = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        for (float[][] face : faces) {
            for (int i = 0; i < 4; i++) {
                // NO_OVERLAY means no red hurt tint, where GeckoLib packs the hurt and death state
                // into the overlay.
                buffer.vertex(pose, face[i][0], face[i][1], face[i][2]).color(255, 255, 255, 255).uv(uv[i][0], uv[i][1])
                        .overlayCoords(OverlayTexture.NO_OVERLAY).uv2(packedLight).normal(normal, face[4][0], face[4][1], face[4][2])
                        .endVertex();
            }
        }
    }
}
