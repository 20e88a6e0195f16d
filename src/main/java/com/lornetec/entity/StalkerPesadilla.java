/*
 * Defines a stationary mob: zero movement speed and attack, 20 health, and true for every damage
 * source.
 */
package com.lornetec.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class StalkerPesadilla extends Monster {

    public StalkerPesadilla(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Set in the constructor, so every instance starts with m_21557_(true).
        this.m_21557_(true);
    }

    /**
     * Movement speed and attack damage are both 0.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22281_, 0.0D);
    }

    @Override
    public boolean m_6673_(@NotNull DamageSource source) {
        return true;
    }
}
