/*
 * A short-lived mob that keeps turning toward the nearest player within 16 blocks. On the logic
 * side it counts down 200 ticks and then removes itself. It plays MUDO_SOUND each time it is added
 * to a world on that side. The base-attribute builder sets movement speed to 0.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class DoorStalkerEntity extends PathfinderMob {

    /**
     * Lifetime in ticks. It is counted down only when the level's m_5776_ check is false, and the
     * entity is removed once it reaches 0.
     */
    private int lifeTicks = 200;

    public DoorStalkerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.m_20242_(true); 
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().m_5776_()) {
            lifeTicks--;
            if (lifeTicks <= 0) {
                this.m_146870_();
                // Returning here skips turning on the tick the entity is removed.
                return;
            }
        }

        this.f_19859_ = this.m_146908_();
        this.f_20886_ = this.f_20885_;
        
        Player player = this.m_9236_().m_45930_(this, 16.0D);
        if (player != null) {
            double dx = player.m_20185_() - this.m_20185_();
            double dz = player.m_20189_() - this.m_20189_();
            // This adds 90 degrees where DoorBipedalEntity subtracts 90, so the two facing
            // calculations differ by 180 degrees for the same offset.
            float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) + 90.0F;
            
            float currentYaw = this.m_146908_();
            // The turn passes through Mth.m_14148_ with a 45-degree limit instead of jumping
            // straight to the target yaw. The same value is then written to body and head yaw.
            float smoothedYaw = Mth.m_14148_(currentYaw, targetYaw, 45.0F);
            this.m_146922_(smoothedYaw);
            this.f_20883_ = smoothedYaw;
            this.f_20885_ = smoothedYaw;
        }
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        if (!this.m_9236_().m_5776_()) {
            // Unlike DoorBipedalEntity, there is no played-once flag, so this sound plays on every
            // add.
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.MUDO_SOUND.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    @Override
    public void m_142687_(@NotNull Entity.RemovalReason reason) {
        super.m_142687_(reason);
    }
}
