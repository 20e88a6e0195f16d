/*
 * Drives a hostile, GeckoLib-animated creature through four numbered phases held in synched entity
 * data. Phase 0 waits near a player, phases 1 and 2 hold still while timed crack sounds play, and
 * phase 3 chases and strikes. Each tick, m_8107_ first finds a target, plays the spawn sound once
 * and removes the creature when its phase's tick budget runs out; this block runs only when
 * m_5776_ is false. It then turns the body toward a player, and finally switches on the phase.
 * Sounds reach every player on the server as packets and are stopped the same way before removal.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Criatura que espera preto do xogador, transfórmase por fases e despois perségueo.
 * - Corrección de oscilación angular mediante lerp de yaw.
 * - Físicas de embestida lineares.
 */
public class YellingCreatureEntity extends Monster implements GeoEntity {

    /**
     * Per-instance animation state that GeckoLib reads through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Phase number in synched entity data, so the animation controller reading getPhase sees what
     * setPhase writes. The code uses 0 to 3, and m_8097_ defaults it to 0.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(YellingCreatureEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Ticks spent in phase 1 or 2, reset to 0 on each phase change. The crack sounds at 43, 83 and
     * 130 and the switch at 149 therefore count from the moment phase 1 begins.
     */
    private int phaseTicks = 0;
    /**
     * Reset on entering phases 1 and 3 but not phase 2, so phases 1 and 2 share one 300-tick
     * budget. They need 149 + 100 = 249 ticks, so the chase begins before that budget expires.
     */
    private int lifespanTicks = 0; // Temporizador mestre de duración total
    private boolean spawnSoundPlayed = false;

    /**
     * Player being stalked. It is looked up again whenever it is null or m_21224_ is true, and
     * stays null while no ServerPlayer is found, which skips the whole phase switch.
     */
    @Nullable
    private ServerPlayer activePlayer = null;
    
    private int runTextPulseTimer = 0;
    private int attackCooldown = 0;
    private int pathCooldown = 0; // Controla a frecuencia de recálculo de camiño da IA
    
    /**
     * Position at the last 5-tick stuck sample. It starts at 0, 0, so the first sample compares
     * against that point.
     */
    private double lastX = 0, lastZ = 0;
    private int stuckCounter = 0;

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation CHASE_START_ANIM = RawAnimation.begin().thenPlay("Chasestart");
    private static final RawAnimation RUN_ANIM = RawAnimation.begin().thenLoop("Run");

    public YellingCreatureEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_20331_(true); 
        this.m_274367_(2.5F); 
        
        this.m_21441_(BlockPathTypes.WALKABLE, 0.0F);
        if (this.m_21573_() instanceof GroundPathNavigation) {
            ((GroundPathNavigation) this.m_21573_()).m_7008_(true);
        }
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new FloatGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, 0);
    }

    public int getPhase() { return this.f_19804_.m_135370_(DATA_PHASE); }
    public void setPhase(int phase) { this.f_19804_.m_135381_(DATA_PHASE, phase); }

    /**
     * Sets four values on the Monster.m_33035_() builder; the 0.44 matches the grounded lunge
     * speed used in phase 3.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.44D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22281_, 5.0D);
    }

    @Override
    public boolean m_7327_(@NotNull Entity target) {
        // Removal only follows a hit that landed (super returned true) and left a ServerPlayer
        // with m_21224_ true.
        boolean hurt = super.m_7327_(target);
        if (hurt && target instanceof ServerPlayer player) {
            if (player.m_21224_()) {
                stopAllEntitySounds();
                this.m_146870_(); // Desaparece do mapa despois do golpe mortal
            }
        }
        return hurt;
    }

    @Override
    public void registerControllers(@NotNull AnimatableManager.ControllerRegistrar controllers) {
        // Transition time 0 lets phase changes switch animation at once. Phases outside 1 to 3
        // fall back to the idle loop, and Chasestart plays once rather than looping.
        controllers.add(new AnimationController<>(this, "controller", 0, (AnimationState<YellingCreatureEntity> state) -> {
            int currentPhase = this.getPhase();
            if (currentPhase == 3) return state.setAndContinue(RUN_ANIM);
            if (currentPhase == 2) return state.setAndContinue(RawAnimation.begin()); // Forzamos congelación exacta
            if (currentPhase == 1) return state.setAndContinue(CHASE_START_ANIM);
            return state.setAndContinue(IDLE_ANIM);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }

    @Override
    public void m_8107_() {
        super.m_8107_();

        if (!this.m_9236_().m_5776_()) {
            // 1. RECUPERACIÓN DE OBJETIVO
            if (this.activePlayer == null || this.activePlayer.m_21224_()) {
                // Search radius 48.0 around this entity. A non-ServerPlayer result is ignored, so
                // activePlayer keeps its old value.
                Player nearest = this.m_9236_().m_45930_(this, 48.0D);
                if (nearest instanceof ServerPlayer sp) this.activePlayer = sp;
            }

            // 2. PLAYBACK SONORA
            if (!spawnSoundPlayed) {
                playGlobalSound(ModSounds.YELLING_SPAWN);
                spawnSoundPlayed = true;
            }

            // 3. TEMPO DE VIDA POR FASE
            lifespanTicks++;
            int currentPhase = this.getPhase();
            
            // Budgets are 760 ticks in phase 0, 300 for phases 1 and 2 together, and 1200 for the
            // chase. lifespanTicks counts even while no player is found, so an untriggered
            // creature is removed after 760 ticks; the return ends the tick at once.
            if (currentPhase == 0) {
                if (lifespanTicks >= 760) {
                    stopAllEntitySounds();
                    this.m_146870_();
                    return;
                }
            } else if (currentPhase == 1 || currentPhase == 2) {
                if (lifespanTicks >= 300) {
                    stopAllEntitySounds();
                    this.m_146870_();
                    return;
                }
            } else if (currentPhase == 3) {
                if (lifespanTicks >= 1200) {
                    stopAllEntitySounds();
                    this.m_146870_();
                    return;
                }
            }
        }

        // When m_5776_ is true the nearest player within 48.0 is used instead of activePlayer, so
        // the turning below runs in both cases.
        LivingEntity target = this.m_9236_().m_5776_() ? this.m_9236_().m_45930_(this, 48.0D) : this.activePlayer;
        if (target != null && !target.m_21224_()) {
            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            // The m_14136_ result is converted from radians to degrees by 180/π, then offset by 90
            // degrees to get the yaw that faces the target.
            float rawTargetYaw = (float) (Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90F;
            
            // Suavizado angular lineal sin saltos bruscos
            float deltaYaw = Mth.m_14177_(rawTargetYaw - this.m_146908_());
            // Each tick covers 45% of the remaining gap. Turning from 0 toward 100 gives 45 after
            // one tick, 69.75 after two, and about 83.4 after three, without a jump.
            float yRotDelta = deltaYaw * 0.45F; 
            
            this.m_146922_(this.m_146908_() + yRotDelta);
            // Copies the new yaw into f_20883_ and f_20885_ so all three stay equal.
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.m_146908_();
        }

        // Everything below changes phase, sends packets or moves the creature toward activePlayer,
        // so it needs that player alive.
        if (this.m_9236_().m_5776_()) return;
        if (this.activePlayer == null || this.activePlayer.m_21224_()) return;

        // Measured once per tick and reused by the phase 0 trigger and the phase 3 stuck check.
        double distance = this.m_20270_(this.activePlayer);

        switch (this.getPhase()) {
            case 0:
                // Both ends are inclusive: 1.0 and 3.0 trigger, while 0.5 and 3.1 do not.
                // Resetting lifespanTicks starts the shared 300-tick budget of phases 1 and 2.
                if (distance >= 1.0 && distance <= 3.0) {
                    stopSpawnSoundOnly(); 
                    this.setPhase(1);
                    this.phaseTicks = 0;
                    this.lifespanTicks = 0; 
                    this.m_21573_().m_26573_();
                }
                break;

            case 1:
                this.m_21573_().m_26573_();
                this.phaseTicks++;
                // The == tests fire each crack sound exactly once, at 43, 83 and 130 ticks into
                // phase 1.
                if (this.phaseTicks == 43) playGlobalSound(ModSounds.BONE_CRACK_1);
                else if (this.phaseTicks == 83) playGlobalSound(ModSounds.BONE_CRACK_2);
                else if (this.phaseTicks == 130) playGlobalSound(ModSounds.BONE_CRACK_3);

                if (this.phaseTicks >= 149) {
                    this.setPhase(2);
                    this.phaseTicks = 0;
                }
                break;

            case 2:
                this.m_21573_().m_26573_();
                this.phaseTicks++;
                // Animacion de congelación de 5 segundos
                if (this.phaseTicks >= 100) {
                    this.setPhase(3);
                    this.phaseTicks = 0;
                    // Starts the 1200-tick chase budget from zero.
                    this.lifespanTicks = 0; 
                    this.runTextPulseTimer = 0;
                    playGlobalSound(ModSounds.YELLING_CHASE);
                    
                    // Efectos visuais ao xogador durante 5 segundos ao cambiar de fase
                    this.activePlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false));
                    this.activePlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, false));
                }
                break;

            case 3:
                // VELOCIDADE UNIFORME CONSTANTE E FLUIDA
                this.m_21563_().m_24960_(this.activePlayer, 30.0F, 30.0F);
                
                // When m_142582_ is true, any path is stopped and the creature steers by setting
                // velocity directly. Otherwise it falls back to path navigation.
                if (this.m_142582_(this.activePlayer)) {
                    if (!this.m_21573_().m_26571_()) this.m_21573_().m_26573_();
                    
                    double pDx = this.activePlayer.m_20185_() - this.m_20185_();
                    double pDz = this.activePlayer.m_20189_() - this.m_20189_();
                    // Horizontal distance from the squared X and Z deltas; dividing by it below
                    // turns them into a unit direction.
                    double distanceXZ = Mth.m_14116_((float)(pDx * pDx + pDz * pDz));
                    
                    // Skips steering when almost on top of the player, which also avoids dividing
                    // by a near-zero distance.
                    if (distanceXZ > 0.1) {
                        // While m_20096_ is true, a current X speed of 0 toward a target of 0.44
                        // becomes 0.22 after one tick and 0.33 after two. Otherwise the target is
                        // 0.18 and only 10% of the gap is closed per tick. Vertical speed is kept
                        // as is.
                        double targetSpeed = this.m_20096_() ? 0.44D : 0.18D;
                        double targetX = (pDx / distanceXZ) * targetSpeed;
                        double targetZ = (pDz / distanceXZ) * targetSpeed;
                        
                        double lerpFactor = this.m_20096_() ? 0.5D : 0.1D;
                        this.m_20334_(
                                Mth.m_14139_(lerpFactor, this.m_20184_().f_82479_, targetX),
                                this.m_20184_().f_82480_, 
                                Mth.m_14139_(lerpFactor, this.m_20184_().f_82481_, targetZ)
                        );
                    }
                } else {
                    // Sistema de recálculo limitado (máximo 1 vez cada 0.5s)
                    if (this.pathCooldown > 0) {
                        this.pathCooldown--;
                    } else {
                        // After this call the counter runs down from 10 over 10 ticks, so paths
                        // are requested at most once every 11 ticks while m_142582_ stays false.
                        this.m_21573_().m_5624_(this.activePlayer, 1.45D);
                        this.pathCooldown = 10; 
                    }
                }
                
                // Salto condicionado a bloqueos reales
                if (this.f_19862_ && this.m_20096_()) {
                    this.m_21569_().m_24901_();
                }
                
                // Cada 5 ticks comprobamos se quedou atascado e, se é así, empurrámolo
                if (this.f_19797_ % 5 == 0) {
                    // The squared distance from the last sample uses the current Y, so only
                    // horizontal movement counts. Under 0.005 means less than about 0.07 blocks
                    // moved in 5 ticks.
                    double movedDistSq = this.m_20275_(lastX, this.m_20186_(), lastZ);
                    if (movedDistSq < 0.005 && distance > 2.0) {
                        this.stuckCounter++;
                        // Two stuck samples in a row, 10 ticks apart, trigger the push. Any sample
                        // that moved, or any with the player within 2.0, clears the count.
                        if (this.stuckCounter >= 2) {
                            // The push goes toward the player's side on X and on Z.
                            this.m_20334_(this.m_20184_().f_82479_ + Math.signum(this.activePlayer.m_20185_() - this.m_20185_()) * 0.4D, 0.25D,
                                    this.m_20184_().f_82481_ + Math.signum(this.activePlayer.m_20189_() - this.m_20189_()) * 0.4D);
                            this.stuckCounter = 0;
                        }
                    } else {
                        this.stuckCounter = 0;
                    }
                    // Sampled only on every fifth tick, so the next comparison spans the same 5
                    // ticks.
                    lastX = this.m_20185_(); lastZ = this.m_20189_();
                }

                this.runTextPulseTimer++;
                String[] trembleEffects = {
                        "§c§lCORRE",
                        "§c§l CORRE ",
                        "§4§l  CORRE",
                        "§c§l CORRE ",
                        "§4§lCORRE "
                };
                // Each variant shows for 3 ticks, so the five variants cycle every 15 ticks: timer
                // values 3 to 5 give index 1, and 15 wraps back to index 0.
                int index = (this.runTextPulseTimer / 3) % trembleEffects.length;
                this.activePlayer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_(trembleEffects[index])));

                // Decremented before the check, so after a hit sets 25 the next hit can land 25
                // ticks later at the earliest.
                if (this.attackCooldown > 0) this.attackCooldown--;
                
                // AABB con margen de impacto (1.3)
                AABB attackArea = this.m_20191_().m_82377_(1.3, 1.0, 1.3);
                
                // The box is widened by 1.3 on X and Z and 1.0 on Y, so a hit needs no exact
                // contact. Hits go through m_7327_, so a killing blow also removes the creature.
                if (attackArea.m_82381_(this.activePlayer.m_20191_()) && this.attackCooldown <= 0) {
                    this.m_7327_(this.activePlayer);
                    this.attackCooldown = 25; 
                }
                break;
        }
    }

    /**
     * Does nothing while activePlayer is null, because the player list is reached through that
     * player.
     */
    private void playGlobalSound(RegistryObject<SoundEvent> soundRegistryObject) {
        if (soundRegistryObject.isPresent() && this.activePlayer != null) {
            soundRegistryObject.getHolder().ifPresent(holder -> {
                for (ServerPlayer player : this.activePlayer.f_8924_.m_6846_().m_11314_()) {
                    // Each packet is placed at the receiving player's own position with volume
                    // 9999.0F, pitch 1.0F and a random seed, so every player hears it as if it
                    // were next to them.
                    player.f_8906_.m_9829_(new ClientboundSoundPacket(holder, SoundSource.RECORDS, player.m_20185_(), player.m_20186_(), player.m_20189_(), 9999.0F, 1.0F, this.m_217043_().m_188505_()));
                }
            });
        }
    }

    /**
     * Called when phase 0 ends, so the spawn sound does not overlap the crack sounds. The packet
     * names only the sound's location, with a null source.
     */
    private void stopSpawnSoundOnly() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Every player of the server, as playGlobalSound reaches, not only this level's.
            for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
                if (ModSounds.YELLING_SPAWN.isPresent()) {
                    player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.YELLING_SPAWN.get().m_11660_(), null));
                }
            }
        }
    }

    /**
     * Stops only YELLING_SPAWN and YELLING_CHASE; the crack sounds are not sent a stop packet.
     */
    private void stopAllEntitySounds() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Every player of the server, as playGlobalSound reaches, not only this level's.
            for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
                if (ModSounds.YELLING_SPAWN.isPresent()) {
                    player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.YELLING_SPAWN.get().m_11660_(), null));
                }
                if (ModSounds.YELLING_CHASE.isPresent()) {
                    player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.YELLING_CHASE.get().m_11660_(), null));
                }
            }
        }
    }
}
