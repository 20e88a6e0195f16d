/*
 * A monster that stands still, waves once a player has looked at it long enough, then chases and
 * hits. Its state is stored as an ordinal in synced entity data, so the GeckoLib controller can
 * pick an animation from getState. m_8119_ removes the entity after 1200 server calls. Past the
 * client return it finds a target within 36 and steps the IDLE, WAVE and CHASE machine, using
 * gazeCounter, lostSightCounter and attackTimer as shared counters. A successful hit that leaves
 * the player not m_6084_ also removes the entity.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class StalkerObsesionadoEntity extends Monster implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Holds State.ordinal(); setState writes it and getState maps it back.
     */
    private static final EntityDataAccessor<Integer> STATE_ORDINAL = SynchedEntityData.m_135353_(StalkerObsesionadoEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation ANIM_IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation ANIM_WAVE = RawAnimation.begin().thenLoop("Wave");
    private static final RawAnimation ANIM_RUN = RawAnimation.begin().thenLoop("run");

    public enum State { IDLE, WAVE, CHASE }

    private int gazeCounter = 0;
    /**
     * Shared by WAVE and CHASE. It is not reset when WAVE switches to CHASE by distance, so CHASE
     * starts from whatever count WAVE had reached.
     */
    private int lostSightCounter = 0;
    private int lifeTicks = 0;
    private int waveSoundTimer = 0;
    private int attackTimer = 0;

    private static final int WAVE_SOUND_DURATION_TICKS = 40;

    private Player targetPlayer = null;

    public StalkerObsesionadoEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(false);
        this.m_274367_(1.2f);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(STATE_ORDINAL, State.IDLE.ordinal());
    }

    public State getState() {
        int ordinal = this.f_19804_.m_135370_(STATE_ORDINAL);
        State[] states = State.values();
        // An out-of-range ordinal falls back to IDLE instead of throwing.
        if (ordinal < 0 || ordinal >= states.length) {
            return State.IDLE;
        }
        return states[ordinal];
    }

    public void setState(State state) {
        this.f_19804_.m_135381_(STATE_ORDINAL, state.ordinal());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.33)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 36.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Runs on both sides, before the lifetime check.
        if (this.attackTimer > 0) {
            this.attackTimer--;
        }

        // LÓGICA DE AUTODESTRUCCIÓN (SOLO EN SERVIDOR)
        if (!this.m_9236_().f_46443_) {
            this.lifeTicks++;
            if (this.lifeTicks >= 1200) { // 60 segundos
                this.m_146870_();
                return;
            }
        }

        // --- LÓGICA DE SONIDO ---
        if (getState() == State.WAVE && targetPlayer != null) {
            if (waveSoundTimer <= 0) {
                m_9236_().m_6263_(
                        null,
                        targetPlayer.m_20185_(),
                        targetPlayer.m_20186_(),
                        targetPlayer.m_20189_(),
                        ModSounds.STALKER_OBSESIONADO.get(),
                        SoundSource.HOSTILE,
                        10.0F,
                        1.0F
                );
                waveSoundTimer = WAVE_SOUND_DURATION_TICKS;
            }
            waveSoundTimer--;
        } else {
            waveSoundTimer = 0;
        }

        if (this.m_9236_().f_46443_) return;

        // A new search runs when the target is missing, not m_6084_, or farther than 36 * 36 =
        // 1296 by m_20280_.
        if (targetPlayer == null || !targetPlayer.m_6084_() || m_20280_(targetPlayer) > 36.0 * 36.0) {
            targetPlayer = m_9236_().m_45930_(this, 36.0);
        }

        if (targetPlayer == null) {
            setState(State.IDLE);
            m_21573_().m_26573_();
            return;
        }

        double distance = m_20270_(targetPlayer);
        boolean hasLineOfSight = m_142582_(targetPlayer);

        // Being within 4.5 forces CHASE from any state before the switch reads it.
        if (distance <= 4.5) setState(State.CHASE);

        switch (getState()) {
            case IDLE:
                m_21573_().m_26573_();
                // gazeCounter goes up one per matching call and down one otherwise, never below 0.
                // For example, 20 looks, then 5 looks away, leaves 15; 20 more reaches 35 and
                // starts WAVE.
                if (hasLineOfSight && isPlayerLookingAtMe(targetPlayer)) {
                    gazeCounter++;
                    if (gazeCounter >= 35) setState(State.WAVE);
                } else gazeCounter = Math.max(0, gazeCounter - 1);
                break;

            case WAVE:
                m_21573_().m_26573_();
                m_21563_().m_24960_(targetPlayer, 40f, 40f);
                if (distance <= 4.5 || !hasLineOfSight) {
                    lostSightCounter++;
                    // More than 20 calls without sight in a row switch to CHASE; any call with
                    // sight resets the count.
                    if (!hasLineOfSight && lostSightCounter > 20) {
                        setState(State.CHASE);
                        lostSightCounter = 0;
                    } else if (distance <= 4.5) setState(State.CHASE);
                } else lostSightCounter = 0;
                break;

            case CHASE:
                // Moves toward the target at speed 1.42 each call. After more than 80 calls
                // without sight the state drops to IDLE.
                m_21573_().m_5624_(targetPlayer, 1.42);
                if (!hasLineOfSight) {
                    lostSightCounter++;
                    if (lostSightCounter > 80) {
                        setState(State.IDLE);
                        lostSightCounter = 0;
                    }
                } else lostSightCounter = 0;

                // Hits within 1.9 once attackTimer has reached 0, then waits 30 calls before the
                // next hit.
                if (distance <= 1.9f && attackTimer <= 0) {
                    m_7327_(targetPlayer);
                    attackTimer = 30;
                }
                break;
        }
    }

    private boolean isPlayerLookingAtMe(Player player) {
        Vec3 eyes = player.m_146892_();
        Vec3 look = player.m_20252_(1.0f).m_82541_();
        // Aims at half of m_20206_ above m_20182_. A dot product above 0.5 means the player's look
        // is within 60 degrees of that point.
        Vec3 toEntity = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0).m_82546_(eyes).m_82541_();
        return look.m_82526_(toEntity) > 0.5;
    }

    @Override
    public boolean m_7327_(@NotNull Entity target) {
        // The damage is the constant 4.0F here. If the hit lands on a player who is then not
        // m_6084_, this entity removes itself.
        boolean attacked = target.m_6469_(this.m_269291_().m_269333_(this), 4.0F);
        if (attacked && target instanceof Player player) {
            if (!player.m_6084_()) this.m_146870_();
        }
        return attacked;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The client reads the synced state, so the animation follows the server. The 2 is the
        // transition length; any state other than CHASE or WAVE plays idle.
        controllers.add(new AnimationController<>(this, "controller", 2, state -> {
            State currentState = getState();
            if (currentState == State.CHASE) return state.setAndContinue(ANIM_RUN);
            if (currentState == State.WAVE) return state.setAndContinue(ANIM_WAVE);
            return state.setAndContinue(ANIM_IDLE);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    /**
     * Returns false for every distance.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }


}
