/*
 * Points GeckoLib at fixed resource paths under the stalker namespace and layers per-instance
 * smoothing over the keyframed animation. setCustomAnimations reads the entity's head-relative yaw
 * and its pitch, clamps them, and moves cached per-instance values 15% toward them before writing
 * the bone.
 */
package com.lornetec.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * SilentModel
 * Modelo GeckoLib de la entidad; suaviza la rotación del hueso de la cabeza
 * a partir de la orientación de la entidad.
 */
@ParametersAreNonnullByDefault
public class SilentModel extends GeoModel<SilentEntity> {

    /**
     * Keyed by instanceId, and entries are never removed; a new instance eases in from 0.
     */
    private final Map<Long, Float> headYawCache = new HashMap<>();
    private final Map<Long, Float> headPitchCache = new HashMap<>();

    @Override
    public ResourceLocation getModelResource(SilentEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "geo/silent.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SilentEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "textures/entity/stalker.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SilentEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("stalker", "animations/silent.animation.json");
    }

    @Override
    public void setCustomAnimations(SilentEntity animatable, long instanceId, AnimationState<SilentEntity> animationState) {
        CoreGeoBone head = this.getAnimationProcessor().getBone("Head2");
        if (head != null) {
            
            // Yaw de la cabeza relativo al cuerpo
            float netHeadYaw = animatable.f_20885_ - animatable.f_20883_;
            float headPitch = animatable.m_146909_();

            // Yaw is wrapped before clamping, so a net yaw of 200° becomes -160° and is then
            // clamped to -75°; pitch is clamped to ±50°.
            float clampedYaw = Mth.m_14036_(Mth.m_14177_(netHeadYaw), -75.0F, 75.0F);
            float clampedPitch = Mth.m_14036_(headPitch, -50.0F, 50.0F);

            // Interpolación por instancia, indexada por instanceId
            float currentYaw = this.headYawCache.getOrDefault(instanceId, 0.0F);
            float currentPitch = this.headPitchCache.getOrDefault(instanceId, 0.0F);

            // Suavizado lerp (0.15f)
            float interpolatedYaw = Mth.m_14179_(0.15F, currentYaw, clampedYaw);
            float interpolatedPitch = Mth.m_14179_(0.15F, currentPitch, clampedPitch);

            this.headYawCache.put(instanceId, interpolatedYaw);
            this.headPitchCache.put(instanceId, interpolatedPitch);

            // Aplica la rotación en radianes
            head.setRotY(interpolatedYaw * ((float) Math.PI / 180.0F));
            head.setRotX(interpolatedPitch * ((float) Math.PI / 180.0F));

            // Escala sin cambios
            head.setScaleX(1.0F);
            head.setScaleY(1.0F);
            head.setScaleZ(1.0F);
        }
    }
}
