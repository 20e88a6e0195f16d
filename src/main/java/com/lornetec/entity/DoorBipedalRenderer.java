/*
 * Renders DoorBipedalEntity through GeckoLib using a new DoorBipedalModel, which supplies its
 * model, texture and animations.
 */
package com.lornetec.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DoorBipedalRenderer extends GeoEntityRenderer<DoorBipedalEntity> {
    public DoorBipedalRenderer(@NotNull EntityRendererProvider.Context renderManager) {
        super(renderManager, new DoorBipedalModel());
    }
}
