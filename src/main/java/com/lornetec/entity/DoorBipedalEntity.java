/*
 * A stationary monster that runs a four-phase sequence on the logic side and stores the phase in
 * synced entity data, so the animation controller can follow it. Phase 0 waits 30 ticks, opens the
 * two doors given by setDoorPositions, and moves on at 40 ticks. Phase 1 waits until the tracked
 * player has looked at it long enough. Phase 2 holds for 80 ticks, and phase 3 removes the entity
 * after 40 more. A sound plays when it joins the world, and the same sound is stopped for every
 * player in the level when it is removed.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DoorBipedalEntity extends Monster implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Holds the current phase, starting at 0. Logic-side code writes it through setPhase, and
     * registerControllers reads it on every animation update.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(DoorBipedalEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Counts ticks spent in the current phase. It is reset to 0 on each phase change.
     */
    private int phaseTicks = 0;
    /**
     * Stare progress during phase 1. It rises while the player looks and falls while they do not,
     * and it is never reset afterwards.
     */
    private int stareTicks = 0;
    /**
     * Guards against playing the spawn sound a second time for this instance.
     */
    private boolean soundPlayed = false;
    
    @Nullable
    private BlockPos doorPos1 = null;
    @Nullable
    private BlockPos doorPos2 = null;
    private boolean doorsOpened = false;

    @Nullable
    private ServerPlayer activePlayer = null;

    private static final RawAnimation PEEK_ANIM = RawAnimation.begin().thenPlay("Peek");
    private static final RawAnimation TARGET_ANIM = RawAnimation.begin().thenPlay("Target_acquired");
    private static final RawAnimation PEEK_LEAVE_ANIM = RawAnimation.begin().thenPlay("Peekleave");

    public DoorBipedalEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.m_20331_(true);
        this.f_19811_ = true;
    }

    /**
     * Resets doorsOpened so a new pair can be opened. The positions must be set before phase 0
     * reaches tick 40, or no doors open at all.
     */
    public void setDoorPositions(BlockPos pos1, BlockPos pos2) {
        this.doorPos1 = pos1;
        this.doorPos2 = pos2;
        this.doorsOpened = false;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, 0);
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(DATA_PHASE);
    }

    public void setPhase(int phase) {
        this.f_19804_.m_135381_(DATA_PHASE, phase);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Runs only when the level's m_5776_ check is false.
        if (!this.m_9236_().m_5776_() && !this.soundPlayed) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.DOOR_BIPEDAL.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            this.soundPlayed = true;
        }
    }

    @Override
    public void m_142687_(@NotNull Entity.RemovalReason reason) {
        // Stops the sound before handing off to the base removal.
        stopEntitySound();
        super.m_142687_(reason);
    }

    private void stopEntitySound() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (ModSounds.DOOR_BIPEDAL.isPresent()) {
                    // Stops the DOOR_BIPEDAL sound in the HOSTILE category for each player in the
                    // level, not only for those who heard this entity.
                    player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.DOOR_BIPEDAL.get().m_11660_(), SoundSource.HOSTILE));
                }
            }
        }
    }

    @Override
    public void registerControllers(@NotNull AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, (@NotNull AnimationState<DoorBipedalEntity> state) -> {
            int currentPhase = this.getPhase();
            // Phases 3 and above play the leave animation and phase 2 plays the target animation.
            // Everything else, including 0, 1 and negative values, plays the peek animation.
            if (currentPhase >= 3) {
                return state.setAndContinue(PEEK_LEAVE_ANIM);
            } else if (currentPhase == 2) {
                return state.setAndContinue(TARGET_ANIM);
            } else {
                return state.setAndContinue(PEEK_ANIM);
            }
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        
        // A zero movement vector is set every tick, before the side check, so the entity stays in
        // place.
        this.m_20256_(Vec3.f_82478_);

        if (this.m_9236_().m_5776_()) return;

        // Picks a new player within 32 blocks when none is tracked or the tracked one fails the
        // m_6084_ check or is in another level. A non-ServerPlayer result is ignored.
        if (activePlayer == null || !activePlayer.m_6084_() || activePlayer.m_9236_() != this.m_9236_()) {
            Player nearest = this.m_9236_().m_45930_(this, 32.0D);
            if (nearest instanceof ServerPlayer sp) {
                activePlayer = sp;
            }
        }

        // The search can find nobody, so the same test runs again before any phase logic.
        if (activePlayer == null || !activePlayer.m_6084_() || activePlayer.m_9236_() != this.m_9236_()) return;

        // face player
        double dx = activePlayer.m_20185_() - this.m_20185_();
        double dz = activePlayer.m_20189_() - this.m_20189_();
        // The angle from the player offset is converted to degrees and shifted by -90. That value
        // is written to body and head yaw so the entity turns to face the player.
        float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
        this.m_146922_(targetYaw);
        this.f_20883_ = targetYaw;
        this.f_20885_ = targetYaw;

        int currentPhase = this.getPhase();
        this.phaseTicks++;

        // 0: open the doors, 1: wait for the player's stare, 2: target acquired, 3: leave
        switch (currentPhase) {
            case 0: 
                // The doors open at most once, no earlier than tick 30, and only when both
                // positions are set.
                if (!this.doorsOpened && this.phaseTicks >= 30 && this.doorPos1 != null && this.doorPos2 != null) {
                    BlockState state1 = this.m_9236_().m_8055_(this.doorPos1);
                    BlockState state2 = this.m_9236_().m_8055_(this.doorPos2);
                    
                    // If either block is not a door, the sequence still moves on at tick 40 with
                    // the doors left as they were.
                    if (state1.m_60734_() instanceof DoorBlock && state2.m_60734_() instanceof DoorBlock) {
                        this.m_9236_().m_7731_(this.doorPos1, state1.m_61124_(DoorBlock.f_52727_, true), 3);
                        this.m_9236_().m_7731_(this.doorPos2, state2.m_61124_(DoorBlock.f_52727_, true), 3);
                        // The first door's sound type alone picks the open sound, and the sound
                        // plays only at the first door.
                        SoundEvent openSound = state1.m_60827_() == SoundType.f_56743_ ? SoundEvents.f_12056_ : SoundEvents.f_12627_;
                        this.m_9236_().m_5594_(null, this.doorPos1, openSound, SoundSource.BLOCKS, 1.0F, 1.0F);
                        this.doorsOpened = true;
                    }
                }
                // Advances on time alone, whether or not the doors opened.
                if (this.phaseTicks >= 40) {
                    this.setPhase(1);
                    this.phaseTicks = 0;
                }
                break;
            case 1: 
                // Needs 60 net ticks of looking. Each tick looking away takes one tick back, down
                // to 0. For example, 50 looking and then 10 away leaves 40, so 20 more are needed.
                if (isPlayerLookingAtMe(activePlayer)) {
                    this.stareTicks++;
                    if (this.stareTicks >= 60) {
                        this.setPhase(2);
                        this.phaseTicks = 0;
                    }
                } else {
                    if (this.stareTicks > 0) this.stareTicks--;
                }
                break;
            case 2:
                if (this.phaseTicks >= 80) {
                    this.setPhase(3);
                    this.phaseTicks = 0;
                }
                break;
            case 3: 
                if (this.phaseTicks >= 40) {
                    // Removal happens at phase tick 40. By then the phase has been 3 long enough
                    // for the leave animation to start on the client.
                    this.m_146870_();
                }
                break;
        }
    }

    private boolean isPlayerLookingAtMe(ServerPlayer player) {
        // Both vectors are normalised, so their dot product is the cosine of the angle between the
        // look direction and the line to the entity.
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 playerPos = player.m_146892_();
        // Aims at the entity's mid-height rather than its feet.
        Vec3 entityPos = this.m_20182_().m_82520_(0.0, this.m_20206_() / 2.0, 0.0);
        
        Vec3 directionToEntity = entityPos.m_82546_(playerPos).m_82541_();
        
        double dot = playerLook.m_82526_(directionToEntity);
        // 0.85 accepts angles up to about 31.8 degrees from the player's look direction.
        return dot > 0.85;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Returns false whatever distance is passed in.
        return false;
    }
}
