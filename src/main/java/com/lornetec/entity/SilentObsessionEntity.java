/*
 * Defines a hostile GeckoLib-animated mob that binds itself to a player found by a 48-block lookup
 * and, once that player is between 1 and 4 blocks away, runs a scripted sequence: two short holds
 * (phases 1 and 2), then a chase (phase 3). The phase lives in synced entity data (DATA_PHASE), so
 * the animation controllers pick clips from the same value that m_8107_ advances on each call.
 * During the chase, m_8107_ steers, waits at and opens doors, pushes itself when barely moving,
 * and strikes on contact. Private helpers write sound, stop-sound and action-bar packets straight
 * to player connections. A lifetime counter despawns the entity after a fixed number of calls,
 * with a separate shorter limit once the sequence starts.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SilentObsessionEntity extends Monster implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Sequence phase: 0 waits for a nearby player, 1 and 2 are timed holds, 3 is the chase. It is
     * written only in branches where the level's m_5776_ check is false, and it is read by the
     * phase switch and by both animation controllers.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(SilentObsessionEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Counts calls spent in phase 1 or 2 and is reset to 0 on each switch, so phase 1 lasts 4
     * calls and phase 2 lasts 80.
     */
    private int phaseTicks = 0;

    /**
     * Player the sequence targets. It is re-picked whenever it is null, fails m_6084_, or is in
     * another level, and only a ServerPlayer result is kept.
     */
    @Nullable
    private ServerPlayer activePlayer = null;

    /**
     * Drives the repeating run sound in phase 3. The sound is sent when the value equals 20; it
     * then counts down to 0 and is reset to 20 on the next call, so the sound repeats every 21
     * calls.
     */
    private int chaseSoundTimer = 0;
    /**
     * Counts phase-3 calls; its value modulo 40 shows the action-bar text for 20 calls and hides
     * it for the next 20.
     */
    private int runTextPulseTimer = 0;

    /**
     * Horizontal position sampled every 5 ticks in phase 3, used to measure movement since the
     * previous sample.
     */
    private double lastX = 0;
    private double lastZ = 0;
    /**
     * Number of consecutive near-motionless samples; two in a row trigger a push.
     */
    private int stuckCounter = 0;

    /**
     * Calls left standing still before opening the door at pendingDoorPos; 0 means no wait is in
     * progress.
     */
    private int doorWaitTimer = 0;
    @Nullable
    private BlockPos pendingDoorPos = null;

    /**
     * Calls left before the next path request while the player is out of view.
     */
    private int pathCooldown = 0;
    /**
     * Calls left before another strike is allowed; it is set to 30 after each contact.
     */
    private int attackCooldown = 0;

    /**
     * normalLifeTicks counts until phase 0 sets eventTriggered, and eventLifeTicks counts from
     * that point; their limits are 1200 and 800.
     */
    private int normalLifeTicks = 0;
    private boolean eventTriggered = false;
    private int eventLifeTicks = 0;

    /**
     * Clip names must match the animation file that SilentObsessionModel supplies. The head clip
     * plays once and holds its last frame; the other three loop.
     */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation HEAD_HOLD_ANIM = RawAnimation.begin().thenPlayAndHold("head");
    private static final RawAnimation RUN_ARM_ANIM = RawAnimation.begin().thenLoop("run_arm_movement");
    private static final RawAnimation RUN_LEG_ANIM = RawAnimation.begin().thenLoop("run_leg_movement");

    /**
     * Gives closed wooden doors, open doors and walkable cells the value 0.0 through m_21441_; the
     * comment above refers to this door setup.
     */
    public SilentObsessionEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_20331_(false);

        this.m_274367_(2.5F);

        // Configuración de navegación por puertas
        this.m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0F);
        this.m_21441_(BlockPathTypes.DOOR_OPEN, 0.0F);
        this.m_21441_(BlockPathTypes.WALKABLE, 0.0F);

        // The three boolean options are set only when the navigation is a GroundPathNavigation;
        // otherwise all three calls are skipped.
        if (this.m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_26477_(true);
            nav.m_148214_(true);
            nav.m_7008_(true);
        }
    }

    /**
     * Keeps every goal the superclass adds and adds a FloatGoal under the value 1.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new FloatGoal(this));
    }

    /**
     * Registers DATA_PHASE with 0, the waiting phase, which the phase switch and both controllers
     * expect before the first call.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, 0);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22277_, 128.0D)
                .m_22268_(Attributes.f_22281_, 6.0D);
    }

    /**
     * Returns true at once when m_60795_ holds and false for any door. Blocks in any of the first
     * seven tags return true. isOre needs the f_144282_ tag plus one of eight more. A non-ore
     * block is then accepted if it is in three further tags or if its m_7705_ string contains
     * "stone" or "cobble". An ore reaching this point returns false even when its string contains
     * "stone".
     */
    private boolean isPassableBlock(BlockState state) {
        if (state.m_60795_()) return true;

        Block block = state.m_60734_();

        if (block instanceof DoorBlock) return false;

        if (state.m_204336_(BlockTags.f_13036_)) return true;
        if (state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13095_) || state.m_204336_(BlockTags.f_13097_)
                || state.m_204336_(BlockTags.f_13096_) || state.m_204336_(BlockTags.f_13098_)) {
            return true;
        }

        boolean isOre = state.m_204336_(BlockTags.f_144282_)
                && (state.m_204336_(BlockTags.f_144262_) || state.m_204336_(BlockTags.f_144258_)
                || state.m_204336_(BlockTags.f_13043_) || state.m_204336_(BlockTags.f_144259_)
                || state.m_204336_(BlockTags.f_144263_) || state.m_204336_(BlockTags.f_144261_)
                || state.m_204336_(BlockTags.f_144260_) || state.m_204336_(BlockTags.f_144264_));

        if (!isOre) {
            if (state.m_204336_(BlockTags.f_13091_) || state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_13101_)) {
                return true;
            }
            return block.m_7705_().contains("stone") || block.m_7705_().contains("cobble");
        }
        return false;
    }

    /**
     * Returns false for every block isPassableBlock accepts and defers to the superclass
     * otherwise, so it can only narrow the inherited answer.
     */
    @Override
    public boolean m_20039_(@NotNull BlockPos pos, @NotNull BlockState state) {
        return !isPassableBlock(state) && super.m_20039_(pos, state);
    }

    /**
     * Both controllers use a 6-tick transition and read DATA_PHASE each time they run. The body
     * controller loops the run-arm clip in phase 3, holds the head clip in phases 1 and 2, and
     * idles in phase 0. The legs controller only animates in phase 3.
     */
    @Override
    public void registerControllers(@NotNull AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "body_controller", 6, (@NotNull AnimationState<SilentObsessionEntity> state) -> {
            int currentPhase = this.f_19804_.m_135370_(DATA_PHASE);

            if (currentPhase == 3) {
                return state.setAndContinue(RUN_ARM_ANIM);
            }
            if (currentPhase == 1 || currentPhase == 2) {
                return state.setAndContinue(HEAD_HOLD_ANIM);
            }
            return state.setAndContinue(IDLE_ANIM);
        }));

        controllers.add(new AnimationController<>(this, "legs_controller", 6, (@NotNull AnimationState<SilentObsessionEntity> state) -> {
            int currentPhase = this.f_19804_.m_135370_(DATA_PHASE);
            if (currentPhase == 3) {
                return state.setAndContinue(RUN_LEG_ANIM);
            }
            // Outside phase 3 an empty RawAnimation is set, so this controller plays nothing.
            return state.setAndContinue(RawAnimation.begin());
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * When the inherited strike succeeds against a ServerPlayer that then passes m_21224_, every
     * player gets the stop-sound packets and m_146870_ is called on this entity. The strike result
     * is returned unchanged either way.
     */
    @Override
    public boolean m_7327_(@NotNull Entity target) {
        boolean hurt = super.m_7327_(target);
        if (hurt && target instanceof ServerPlayer player && player.m_21224_()) {
            this.stopAllEntitySounds(player);
            this.m_146870_();
        }
        return hurt;
    }

    @Override
    public void m_7023_(@NotNull Vec3 travelVector) {
        super.m_7023_(travelVector);
    }

    /**
     * Runs whether or not m_5776_ holds. Counters such as phaseTicks advance in both cases, but
     * phase writes, steering, doors, sounds, text and strikes only happen when m_5776_ is false.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();

        // Despawn after a fixed lifetime, shorter once the chase event has started
        if (!this.m_9236_().m_5776_()) {
            // The early return skips all later steps. If the sequence starts at normalLifeTicks
            // 1199, eventLifeTicks then counts from 0 to 800, so the entity can last about 1999
            // calls in total.
            if (!eventTriggered) {
                normalLifeTicks++;
                if (normalLifeTicks >= 1200) {
                    // activePlayer may still be null here, in which case stopAllEntitySounds sends
                    // nothing.
                    this.stopAllEntitySounds(activePlayer);
                    this.m_146870_();
                    return;
                }
            } else {
                eventLifeTicks++;
                if (eventLifeTicks >= 800) {
                    this.stopAllEntitySounds(activePlayer);
                    this.m_146870_();
                    return;
                }
            }
        }
        // A lookup result that is not a ServerPlayer is ignored, which leaves activePlayer
        // unchanged and lets the guard below return before the phase switch.
        if (this.activePlayer == null || !this.activePlayer.m_6084_() || this.activePlayer.m_9236_() != this.m_9236_()) {
            Player nearest = this.m_9236_().m_45930_(this, 48.0D);
            if (nearest instanceof ServerPlayer sp) {
                this.activePlayer = sp;
            }
        }

        // Facing uses activePlayer when m_5776_ is false and a fresh 48-block lookup when it is
        // true, so turning still runs while activePlayer is null.
        LivingEntity entity = this.m_9236_().m_5776_()
                ? this.m_9236_().m_45930_(this, 48.0D)
                : this.activePlayer;

        if (entity != null && !entity.m_21224_()) {
            double dx = entity.m_20185_() - this.m_20185_();
            double dz = entity.m_20189_() - this.m_20189_();

            // The heading from dz and dx is converted to degrees. Only 45% of the difference left
            // by m_14177_ is applied per call: a 90-degree gap turns the entity 40.5 degrees now
            // and closes over later calls.
            float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0F / Math.PI)) - 90.0F;
            float smoothYaw = Mth.m_14177_(targetYaw - this.m_146908_());
            float smoothingFactor = 0.45F;

            this.m_146922_(this.m_146908_() + (smoothYaw * smoothingFactor));
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.m_146908_();
        }

        // These are the same three conditions as the re-pick above; everything below dereferences
        // activePlayer.
        if (this.activePlayer == null || !this.activePlayer.m_6084_() || this.activePlayer.m_9236_() != this.m_9236_()) return;

        // Used by the phase 0 trigger and by the stuck check.
        double distance = this.m_20270_(this.activePlayer);
        int currentPhase = this.f_19804_.m_135370_(DATA_PHASE);

        switch (currentPhase) {
            case 0:
                // Both bounds are inclusive: at 0.5 or 4.5 blocks nothing happens. Starting here
                // switches to the shorter lifetime, restarted at 0, and stopSpawnSoundOnly sends
                // HELLO_SOUND stop packets.
                if (!this.m_9236_().m_5776_() && distance >= 1.0D && distance <= 4.0D) {
                    this.f_19804_.m_135381_(DATA_PHASE, 1);
                    this.phaseTicks = 0;
                    this.eventTriggered = true;
                    this.eventLifeTicks = 0;
                    stopSpawnSoundOnly();
                }
                break;

            case 1:
                phaseTicks++;
                // phaseTicks is reset even when m_5776_ holds, so the count for phase 2 starts at
                // 0.
                if (phaseTicks >= 4) {
                    if (!this.m_9236_().m_5776_()) this.f_19804_.m_135381_(DATA_PHASE, 2);
                    phaseTicks = 0;
                }
                break;

            case 2:
                phaseTicks++;
                // chaseSoundTimer is set to 20 so the first phase-3 call sends the run sound
                // immediately, and runTextPulseTimer is reset to start a fresh text cycle.
                if (phaseTicks >= 80) {
                    if (!this.m_9236_().m_5776_()) {
                        this.f_19804_.m_135381_(DATA_PHASE, 3);
                        playGlobalChaseSound(this.activePlayer);
                    }
                    phaseTicks = 0;
                    runTextPulseTimer = 0;
                    chaseSoundTimer = 20;
                }
                break;

            case 3:
                boolean waitingAtDoor = false;

                if (!this.m_9236_().m_5776_()) {
                    // Pause in front of a closed door, then open it
                    if (doorWaitTimer > 0) {
                        doorWaitTimer--;
                        this.m_21573_().m_26573_();
                        waitingAtDoor = true;

                        if (doorWaitTimer == 0 && pendingDoorPos != null) {
                            BlockState doorState = this.m_9236_().m_8055_(pendingDoorPos);
                            if (doorState.m_60734_() instanceof DoorBlock door) {
                                door.m_153165_(this, this.m_9236_(), doorState, pendingDoorPos, true);
                            }
                            pendingDoorPos = null;
                        }
                    }

                    if (!waitingAtDoor) {
                        // Checks one block ahead in the facing direction at the entity's own block
                        // height. A door whose f_52727_ property is false starts a 60-call wait
                        // and stops navigation at once.
                        BlockPos frontPos = this.m_20183_().m_121945_(this.m_6350_());
                        BlockState frontState = this.m_9236_().m_8055_(frontPos);
                        if (frontState.m_60734_() instanceof DoorBlock
                                && !frontState.m_61143_(DoorBlock.f_52727_)) {
                            doorWaitTimer = 60;
                            pendingDoorPos = frontPos;
                            this.m_21573_().m_26573_();
                            waitingAtDoor = true;
                        }
                    }
                }

                // Skipping all steering while waiting keeps the navigation stop from being undone
                // in the same call.
                if (!waitingAtDoor) {
                    this.m_21563_().m_24960_(this.activePlayer, 30.0F, 30.0F);

                    if (!this.m_9236_().m_5776_()) {
                        // In view, the path is dropped and velocity is set directly; out of view,
                        // path requests are used instead.
                        if (this.m_142582_(this.activePlayer)) {
                            // Direct line of sight: steer straight at the player instead of pathfinding
                            if (!this.m_21573_().m_26571_()) {
                                this.m_21573_().m_26573_();
                            }
                            double pDx = this.activePlayer.m_20185_() - this.m_20185_();
                            double pDz = this.activePlayer.m_20189_() - this.m_20189_();
                            // Computed in float. Below 0.1 no velocity is set, which also avoids
                            // dividing by a near-zero length.
                            double distanceXZ = Mth.m_14116_((float) (pDx * pDx + pDz * pDz));

                            if (distanceXZ > 0.1D) {
                                // The target is the unit direction scaled by 0.42 when m_20096_
                                // holds or 0.14 otherwise: with dx 3 and dz 4 the length is 5,
                                // giving targetX 0.252 and targetZ 0.336. Current x and z are
                                // blended toward these with factor 0.5 or 0.1 through m_14139_,
                                // and y is kept.
                                double targetSpeed = this.m_20096_() ? 0.42D : 0.14D;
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
                            // A request at 1.45 goes out at most once every 11 calls: after a
                            // request, the cooldown of 10 takes 10 calls to reach 0 before the
                            // next one.
                            if (pathCooldown > 0) {
                                pathCooldown--;
                            } else {
                                this.m_21573_().m_5624_(this.activePlayer, 1.45D);
                                pathCooldown = 10;
                            }
                        }
                    }
                }

                // When f_19862_ and m_20096_ both hold and there is no door wait, y velocity
                // becomes 0.42 while x and z are kept.
                if (!this.m_9236_().m_5776_() && this.f_19862_ && this.m_20096_() && !waitingAtDoor) {
                    this.m_20334_(this.m_20184_().f_82479_, 0.42D, this.m_20184_().f_82481_);
                }

                // Nudge the entity when it has barely moved for a while
                if (!this.m_9236_().m_5776_() && this.f_19797_ % 5 == 0) {
                    double movedDistSq = this.m_20275_(lastX, this.m_20186_(), lastZ);
                    if (movedDistSq < 0.005D && distance > 2.0D && !waitingAtDoor) {
                        stuckCounter++;
                        if (stuckCounter >= 2) {
                            // Two slow samples in a row scale x and z by 1.6 and set y to 0.25.
                            this.m_20334_(this.m_20184_().f_82479_ * 1.6D, 0.25D, this.m_20184_().f_82481_ * 1.6D);
                            stuckCounter = 0;
                        }
                    } else {
                        stuckCounter = 0;
                    }
                    lastX = this.m_20185_();
                    lastZ = this.m_20189_();
                }

                if (!this.m_9236_().m_5776_()) {
                    // The value 20 sends the sound; counting down to 0 and then resetting takes
                    // one more call, so the sound repeats every 21 calls.
                    if (chaseSoundTimer > 0) {
                        if (chaseSoundTimer == 20) playLocalRunSound(this.activePlayer);
                        chaseSoundTimer--;
                    } else {
                        chaseSoundTimer = 20;
                    }

                    runTextPulseTimer++;
                    // runTextPulseTimer values 1 to 19 and 40 show the text, and 20 to 39 hide it;
                    // the packet is sent on every call either way.
                    int cycle = runTextPulseTimer % 40;
                    showBottomRedRunText(this.activePlayer, cycle < 20);
                }

                // The cooldown is set to 30 after any contact, even when the strike is skipped,
                // and reaches 0 thirty calls later, so strikes come at most once per 30 calls.
                if (attackCooldown > 0) attackCooldown--;

                // Contact is tested box against box rather than by distance: this entity's box is
                // grown by 1.3, 1.0 and 1.3 through m_82377_, then checked against the player's
                // box with m_82381_.
                AABB attackArea = this.m_20191_().m_82377_(1.3D, 1.0D, 1.3D);
                if (attackArea.m_82381_(this.activePlayer.m_20191_())) {
                    if (attackCooldown <= 0) {
                        if (!this.m_9236_().m_5776_()) {
                            this.m_7327_(this.activePlayer);
                        }
                        attackCooldown = 30;
                    }
                }
                break;
        }
    }

    /**
     * Each player in the list reached from referencePlayer gets HELLO_CHASE at volume 1.0,
     * positioned at that player's own coordinates rather than at this entity. Nothing is sent if
     * the sound is absent or has no holder.
     */
    private void playGlobalChaseSound(ServerPlayer referencePlayer) {
        if (ModSounds.HELLO_CHASE.isPresent()) {
            ModSounds.HELLO_CHASE.getHolder().ifPresent(holder -> {
                for (ServerPlayer player : referencePlayer.f_8924_.m_6846_().m_11314_()) {
                    player.f_8906_.m_9829_(new ClientboundSoundPacket(holder, SoundSource.HOSTILE, player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.0F, 1.0F, player.m_217043_().m_188505_()));
                }
            });
        }
    }

    /**
     * Sends HELLO_RUN to this one player only, at that player's position. A null player or an
     * absent sound sends nothing.
     */
    private void playLocalRunSound(ServerPlayer player) {
        if (player == null || !ModSounds.HELLO_RUN.isPresent()) return;
        ModSounds.HELLO_RUN.getHolder().ifPresent(holder -> {
            player.f_8906_.m_9829_(new ClientboundSoundPacket(holder, SoundSource.HOSTILE, player.m_20185_(), player.m_20186_(), player.m_20189_(), 1.0F, 1.0F, player.m_217043_().m_188505_()));
        });
    }

    /**
     * Uses the RECORDS source for HELLO_SOUND, while the run and chase sounds use HOSTILE. Nothing
     * is sent if activePlayer is null.
     */
    private void stopSpawnSoundOnly() {
        if (this.activePlayer == null || !ModSounds.HELLO_SOUND.isPresent()) return;
        for (ServerPlayer player : this.activePlayer.f_8924_.m_6846_().m_11314_()) {
            player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.HELLO_SOUND.get().m_11660_(), SoundSource.RECORDS));
        }
    }

    /**
     * Each of the three stop packets is sent only if its sound is present, in the same source used
     * to play it. A null reference player sends nothing.
     */
    private void stopAllEntitySounds(@Nullable ServerPlayer referencePlayer) {
        if (referencePlayer == null) return;
        for (ServerPlayer player : referencePlayer.f_8924_.m_6846_().m_11314_()) {
            if (ModSounds.HELLO_SOUND.isPresent()) player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.HELLO_SOUND.get().m_11660_(), SoundSource.RECORDS));
            if (ModSounds.HELLO_RUN.isPresent()) player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.HELLO_RUN.get().m_11660_(), SoundSource.HOSTILE));
            if (ModSounds.HELLO_CHASE.isPresent()) player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.HELLO_CHASE.get().m_11660_(), SoundSource.HOSTILE));
        }
    }

    private void showBottomRedRunText(ServerPlayer player, boolean visible) {
        if (player == null) return;
        // When visible is false, an empty text is sent in place of the warning.
        String text = visible ? "§c§l¡CORRE POR TU VIDA!" : "";
        player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_(text)));
    }
}
