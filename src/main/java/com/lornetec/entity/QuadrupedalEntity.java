/*
 * A hostile entity that waits motionless, starts a countdown once a nearby player has looked at it
 * long enough, then chases and hits that player. A synced phase integer drives everything: 0 is
 * idle, 1 is the countdown and 2 is the chase. The server side advances the phases in m_8107_
 * using per-instance counters and the cached activePlayer. Both sides use that method to turn the
 * entity toward a player, and the GeckoLib controller reads the phase to play the run loop. Sounds
 * are sent as packets to every player in the level and stopped on removal, on lifespan expiry and
 * after a killing hit.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class QuadrupedalEntity extends Monster implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Synced phase value, registered with default 0 in m_8097_. The server writes it through
     * setPhase, and the animation controller on the client reads it, so both sides agree on when
     * to run.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(QuadrupedalEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Counts server updates. In every phase the entity is removed when this reaches 1200, but the
     * switch to phase 2 resets it, so the chase gets its own full 1200 updates.
     */
    private int lifespanTicks = 0;
    /**
     * Guards onAddedToWorld so the spawn sound is sent once per instance even if the entity is
     * added again.
     */
    private boolean spawnSoundPlayed = false;
    private boolean chaseSoundPlayed = false;

    /**
     * Rises by one per update while the player looks at the entity and falls by one otherwise,
     * never below 0. For example, 40 updates of looking followed by 10 looking away leaves 30, so
     * 30 more are needed to reach the 60 that start phase 1.
     */
    private int stareTicks = 0;
    /**
     * Decremented every 20 updates in phase 1, and only values 0 and up are shown. Starting from
     * 10, the player sees 9 through 0, and after 220 updates the value hits -1 and the chase
     * begins.
     */
    private int countdownSeconds = 10;
    private int countdownTimerTick = 0;

    /**
     * Target of the whole state machine. It is re-picked from m_45930_ with a 48 radius whenever
     * it is null, fails m_6084_, or sits in another level.
     */
    private @Nullable ServerPlayer activePlayer = null;
    /**
     * Selects the flashing RUN text as (timer / 5) % 3, so the text changes every 5 updates. For
     * example, a timer of 12 gives index 2.
     */
    private int runTextPulseTimer = 0;
    /**
     * Set to 20 after each hit and counted down each chase update, so hits land at most once every
     * 20 updates.
     */
    private int attackCooldown = 0;

    /**
     * While the player is out of sight, a new path is requested and then 10 updates are skipped
     * before the next request.
     */
    private int pathCooldown = 0;
    /**
     * Position sampled every fifth update for stuck detection. Because the current Y is passed
     * back in, only horizontal movement is measured.
     */
    private double lastX = 0, lastZ = 0;
    /**
     * Counts consecutive low-movement samples taken while the player is more than 2 away. Two in a
     * row trigger a velocity push of +0.4 on X and Z and 0.25 on Y.
     */
    private int stuckCounter = 0;

    private static final RawAnimation RUN_ANIM = RawAnimation.begin().thenLoop("Run");

    public QuadrupedalEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_20331_(true);
        this.m_274367_(2.5f);
        this.m_21441_(BlockPathTypes.WALKABLE, 0.0f);
        if (this.m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_7008_(true);
        }
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Adds FloatGoal at priority 1 after the goals from super.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A new entity starts in phase 0, idle.
        this.f_19804_.m_135372_(DATA_PHASE, 0);
    }

    public int getPhase() { return this.f_19804_.m_135370_(DATA_PHASE); }
    public void setPhase(int phase) { this.f_19804_.m_135381_(DATA_PHASE, phase); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.44D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Runs only when m_5776_ is false, the same condition that gates the phase logic. The flag
        // keeps the spawn sound from being sent again.
        if (!this.m_9236_().m_5776_() && !this.spawnSoundPlayed) {
            playGlobalSound(ModSounds.QUADRUPEDAL_SPAWN);
            this.spawnSoundPlayed = true;
        }
    }

    @Override
    public void m_142687_(@NotNull Entity.RemovalReason reason) {
        // Stops the sounds for every player before super finishes removal, so nothing keeps
        // playing after the entity is gone.
        stopAllEntitySounds();
        super.m_142687_(reason);
    }

    @Override
    public boolean m_7327_(@NotNull Entity target) {
        // After a successful hit on a ServerPlayer that now passes m_21224_ or m_213877_, the
        // entity silences its sounds and removes itself, so one kill ends it.
        boolean hurt = super.m_7327_(target);
        if (hurt && target instanceof ServerPlayer player) {
            if (player.m_21224_() || target.m_213877_()) {
                stopAllEntitySounds();
                this.m_146870_();
            }
        }
        return hurt;
    }

    @Override
    public void registerControllers(@NotNull AnimatableManager.ControllerRegistrar controllers) {
        // Uses a transition of 0. Phase 2 or higher loops Run, and any lower phase gets an empty
        // animation, so the model holds still.
        controllers.add(new AnimationController<>(this, "controller", 0, (@NotNull AnimationState<QuadrupedalEntity> state) -> {
            int currentPhase = this.getPhase();

            if (currentPhase >= 2) {
                return state.setAndContinue(RUN_ANIM);
            }
            return state.setAndContinue(RawAnimation.begin());
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    public void m_8107_() {
        super.m_8107_();

        if (!this.m_9236_().m_5776_()) {
            if (activePlayer == null || !activePlayer.m_6084_() || activePlayer.m_9236_() != this.m_9236_()) {
                // Only a ServerPlayer result is kept. Any other result leaves activePlayer
                // unchanged, and the checks below then skip the phase logic.
                Player nearest = this.m_9236_().m_45930_(this, 48.0);
                if (nearest instanceof ServerPlayer sp) activePlayer = sp;
            }

            this.lifespanTicks++;
            int currentPhase = this.getPhase();

            // Both branches apply the same 1200 limit, so expiry does not depend on phase.
            // Returning skips the turning and phase logic for the removed entity.
            if (currentPhase == 0) {
                if (this.lifespanTicks >= 1200) {
                    stopAllEntitySounds();
                    this.m_146870_();
                    return;
                }
            } else if (currentPhase >= 1) {
                if (this.lifespanTicks >= 1200) {
                    stopAllEntitySounds();
                    this.m_146870_();
                    return;
                }
            }
        }

        // Both sides run the turning logic: the client looks up a player itself, while the server
        // uses activePlayer.
        LivingEntity entity = this.m_9236_().m_5776_() ? this.m_9236_().m_45930_(this, 48.0) : activePlayer;

        if (entity != null && !entity.m_21224_()) {
            double dx = entity.m_20185_() - this.m_20185_();
            double dz = entity.m_20189_() - this.m_20189_();
            // Converts atan2 to degrees and subtracts 90. For example, a player directly along +X
            // gives dz 0 and a target of -90.
            float targetYaw = (float)(Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            float smoothYaw = Mth.m_14177_(targetYaw - this.m_146908_());
            // Closes 45% of the wrapped angle gap each update. For example, going from 0 toward 90
            // gives 40.5, then 62.8, and so on. The two yaw fields below copy the result so they
            // stay aligned.
            this.m_146922_(this.m_146908_() + (smoothYaw * 0.45f));
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.m_146908_();
        }

        if (this.m_9236_().m_5776_()) return;

        // Every phase step below needs a valid activePlayer in the same level.
        if (activePlayer == null || !activePlayer.m_6084_() || activePlayer.m_9236_() != this.m_9236_()) return;

        int currentPhase = this.getPhase();
        switch (currentPhase) {
            case 0 -> {
                // Phases 0 and 1 cancel navigation and zero velocity on every update, so the
                // entity stays put.
                this.m_21573_().m_26573_();
                this.m_20256_(Vec3.f_82478_);

                if (isPlayerLookingAtMe(activePlayer)) {
                    stareTicks++;
                    if (stareTicks >= 60) {
                        this.setPhase(1);
                        countdownSeconds = 10;
                        countdownTimerTick = 0;
                    }
                } else {
                    if (stareTicks > 0) stareTicks--;
                }
            }

            case 1 -> {
                this.m_21573_().m_26573_();
                this.m_20256_(Vec3.f_82478_);

                countdownTimerTick++;
                if (countdownTimerTick >= 20) {
                    countdownTimerTick = 0;
                    countdownSeconds--;

                    if (countdownSeconds >= 0) {
                        Component cleanText = Component.m_237113_("§4§l" + countdownSeconds + "S")
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
                        activePlayer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(cleanText));
                    }
                }

                // Switches to the chase: stops only the spawn sound, reverts the constructor's
                // m_20331_(true), sets phase 2 and applies three effects lasting 120, 160 and 200.
                // It then resets lifespan and the text timer.
                if (countdownSeconds < 0) {
                    stopSpawnSoundOnly();
                    this.m_20331_(false);
                    this.setPhase(2);

                    if (activePlayer != null) {
                        activePlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 0, false, false));
                        activePlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 160, 0, false, false));
                        activePlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0, false, false));
                    }
                    lifespanTicks = 0;
                    runTextPulseTimer = 0;
                }
            }

            case 2 -> {
                if (!chaseSoundPlayed) {
                    playGlobalSound(ModSounds.QUADRUPEDAL_CHASE);
                    chaseSoundPlayed = true;
                }

                // FORCED HEAD ANGULAR FOCUS
                this.m_21563_().m_24960_(activePlayer, 30.0F, 30.0F);

                if (this.m_142582_(activePlayer)) {
                    if (!this.m_21573_().m_26571_()) this.m_21573_().m_26573_();
                    double pDx = activePlayer.m_20185_() - this.m_20185_();
                    double pDz = activePlayer.m_20189_() - this.m_20189_();
                    // The square root is taken in float precision. The 0.1 check below avoids
                    // dividing by a near-zero distance.
                    double distanceXZ = Mth.m_14116_((float)(pDx * pDx + pDz * pDz));

                    if (distanceXZ > 0.1D) {
                        // The chosen speed is 0.44 when m_20096_ holds and 0.18 otherwise, blended
                        // in at 0.5 or 0.1. For example, with pDx 3, pDz 4 and a distance of 5 on
                        // the ground, the target is (0.264, 0.352), and a current X of 0 moves to
                        // 0.132.
                        double targetSpeed = this.m_20096_() ? 0.44D : 0.18D;
                        double targetX = (pDx / distanceXZ) * targetSpeed;
                        double targetZ = (pDz / distanceXZ) * targetSpeed;
                        double lerpFactor = this.m_20096_() ? 0.5D : 0.1D;
                        this.m_20334_(Mth.m_14139_(lerpFactor, this.m_20184_().f_82479_, targetX), this.m_20184_().f_82480_, Mth.m_14139_(lerpFactor, this.m_20184_().f_82481_, targetZ));
                    }
                } else {
                    if (pathCooldown > 0) pathCooldown--;
                    else {
                        this.m_21573_().m_5624_(activePlayer, 1.45D);
                        pathCooldown = 10;
                    }
                }

                if (this.f_19862_ && this.m_20096_()) this.m_21569_().m_24901_();

                if (this.f_19797_ % 5 == 0) {
                    double movedDistSq = this.m_20275_(lastX, this.m_20186_(), lastZ);
                    if (movedDistSq < 0.005D && this.m_20270_(activePlayer) > 2.0D) {
                        stuckCounter++;
                        if (stuckCounter >= 2) {
                            this.m_20334_(this.m_20184_().f_82479_ + 0.4D, 0.25D, this.m_20184_().f_82481_ + 0.4D);
                            stuckCounter = 0;
                        }
                    } else stuckCounter = 0;
                    lastX = this.m_20185_(); lastZ = this.m_20189_();
                }

                runTextPulseTimer++;
                // The third entry has spaces around RUN, so the text shifts as it cycles.
                String[] runTexts = {"§4§lRUN", "§c§lRUN", "§4§l RUN "};
                int runIndex = (runTextPulseTimer / 5) % runTexts.length;
                activePlayer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_(runTexts[runIndex])));

                if (attackCooldown > 0) attackCooldown--;
                // Grows the hitbox by 1.5 horizontally and 1 vertically. Hitting through m_7327_
                // keeps the removal-after-kill check in the path.
                AABB attackArea = this.m_20191_().m_82377_(1.5, 1.0, 1.5);
                if (attackArea.m_82381_(activePlayer.m_20191_()) && attackCooldown <= 0) {
                    this.m_7327_(activePlayer);
                    attackCooldown = 20;
                }
            }
        }
    }

    // Cosine threshold of 0.85: the player only has to look roughly toward the entity's center.
    private boolean isPlayerLookingAtMe(ServerPlayer player) {
        // The entity's center is taken at half its height above its position. Both vectors are
        // unit length, so 0.85 means within about 31.8 degrees.
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 playerPos = player.m_146892_();
        Vec3 entityPos = this.m_20182_().m_82520_(0.0D, this.m_20206_() / 2.0D, 0.0D);
        Vec3 directionToEntity = entityPos.m_82546_(playerPos).m_82541_();

        return playerLook.m_82526_(directionToEntity) > 0.85D;
    }

    /**
     * Sends nothing unless both the registry object and its holder are present. Each player in the
     * level gets the sound at the entity's position with volume 9999, pitch 1 and a random seed.
     */
    private void playGlobalSound(RegistryObject<SoundEvent> soundRegistryObject) {
        if (soundRegistryObject.isPresent()) {
            soundRegistryObject.getHolder().ifPresent(holder -> {
                Level level = this.m_9236_();
                if (level instanceof ServerLevel serverLevel) {
                    for (ServerPlayer player : serverLevel.m_6907_()) {
                        player.f_8906_.m_9829_(new ClientboundSoundPacket(
                                holder, SoundSource.RECORDS, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                                9999.0F, 1.0F, this.m_217043_().m_188505_()
                        ));
                    }
                }
            });
        }
    }

    /**
     * Used at the start of the chase so the spawn sound stops while any chase sound keeps going.
     */
    private void stopSpawnSoundOnly() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (ModSounds.QUADRUPEDAL_SPAWN.isPresent()) {
                    player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.QUADRUPEDAL_SPAWN.get().m_11660_(), null));
                }
            }
        }
    }

    /**
     * Sends stop packets for both sounds to every player in the level. Each sound is skipped if
     * its registry object is absent.
     */
    private void stopAllEntitySounds() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (ModSounds.QUADRUPEDAL_SPAWN.isPresent()) {
                    player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.QUADRUPEDAL_SPAWN.get().m_11660_(), null));
                }
                if (ModSounds.QUADRUPEDAL_CHASE.isPresent()) {
                    player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.QUADRUPEDAL_CHASE.get().m_11660_(), null));
                }
            }
        }
    }

    /**
     * Returns false for every distance, so the answer never depends on player proximity.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }
}
