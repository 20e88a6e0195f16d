/*
 * Drives a one-way scripted sequence through three states, WAIT, ARRIVE and WIN, advanced by a
 * counter that each m_8119_ call bumps. The GeckoLib controller reads the same currentState to
 * pick a looping, one-shot or held animation. In WIN it plays three ModSounds cues at fixed counts
 * and then discards itself, with both steps done only where m_5776_ on its level returns false. No
 * state goes backwards, and nothing restarts the sequence once WIN is reached.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class PeleaStalkerEntity extends Monster implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public PeleaStalkerEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    // Máquina de estados
    private enum State { WAIT, ARRIVE, WIN }
    private State currentState = State.WAIT;
    /**
     * Counts calls within the current state and is reset to 0 on each transition, so WAIT lasts
     * 200 calls and ARRIVE lasts 100.
     */
    private int phaseTimer = 0;
    /**
     * Reset together with phaseTimer when WIN starts and incremented alongside it, so inside WIN
     * both hold the same value.
     */
    private int winTimer = 0;

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Incrementa el temporizador de la fase actual
        phaseTimer++;

        // Lógica de transición de estados según el tiempo
        if (currentState == State.WAIT) {
            // 10 segundos (20 ticks por segundo)
            if (phaseTimer >= 20 * 10) {
                currentState = State.ARRIVE;
                phaseTimer = 0;
            }
        } else if (currentState == State.ARRIVE) {
            // 5 segundos
            if (phaseTimer >= 20 * 5) {
                currentState = State.WIN;
                phaseTimer = 0;
                // Traced from spawn, WIN is entered on call 300 and the three sounds fire on calls
                // 320, 330 and 382. Removal happens on call 624, when phaseTimer reaches 324.
                winTimer = 0;
            }
        } else if (currentState == State.WIN) {
            winTimer++;

            // Reproducir sonidos en el tick exacto para animación WIN
            if (!this.m_9236_().m_5776_()) { // Server-side
                // Because the check uses exact equality, each cue plays once, and a counter that
                // skipped a value would skip that sound.
                if (winTimer == 20) {
                    System.out.println("[PELEA STALKER] Reproduciendo SCREAMER_GOLPE en tick 20");
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.SCREAMER_GOLPE.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
                } else if (winTimer == 30) {
                    System.out.println("[PELEA STALKER] Reproduciendo RUN en tick 30");
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.RUN.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
                } else if (winTimer == 82) {
                    System.out.println("[PELEA STALKER] Reproduciendo SMILER en tick 82");
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.SMILER.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
                }
            }

            // La entidad se elimina a los 324 ticks de la fase WIN
            if (phaseTimer >= 240 + 84) {
                if (!this.m_9236_().m_5776_()) { // Sólo en el servidor
                    this.m_146870_();
                }
            }
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches animations the moment the state changes, with no
        // blending.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<PeleaStalkerEntity> state) {
        switch (currentState) {
            case WAIT:
                return state.setAndContinue(RawAnimation.begin().then("quadrupedal_wait", Animation.LoopType.LOOP));
            case ARRIVE:
                return state.setAndContinue(RawAnimation.begin().then("stalker_arrive", Animation.LoopType.PLAY_ONCE));
            case WIN:
                // HOLD_ON_LAST_FRAME keeps the final WIN pose until the removal at count 324.
                return state.setAndContinue(RawAnimation.begin().then("Pelea_quadrupedal_win", Animation.LoopType.HOLD_ON_LAST_FRAME));
        }
        return PlayState.STOP;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
