/*
 * A still figure that becomes a pursuer. It waits until a player has stared at it for three
 * seconds, then plays a sound while facing them for five seconds, then chases them with a melee
 * goal. If a hit leaves the player dead, it teleports beside a nearby door, holds a pose, and then
 * removes itself. The server-side tick drives this state machine and stores the state in synced
 * entity data. The client's animation controller only reads that state to pick a clip. It refuses
 * all incoming damage, and outside POSE it removes itself after 1200 ticks.
 */
package com.lornetec.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SilentChaseEntity extends PathfinderMob implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Synced ordinal of State. The server writes it in setState, and the client's controller reads
     * it, which is how both sides agree on the clip to play.
     */
    private static final EntityDataAccessor<Integer> STATE_ORDINAL =
            SynchedEntityData.m_135353_(SilentChaseEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Location "stalker:mudo". The same id goes into the stop packet when talking ends, which cuts
     * the sound for the nearest player.
     */
    public static final SoundEvent MUDO_SOUND =
            SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "mudo"));

    // ---------------- STATES ----------------
    public enum State {
        /**
         * Ordinals are what get synced, so reordering these constants changes what a stored value
         * means.
         */
        IDLE, TALKING, CHASING, ATTACK, POSE
    }

    // Timers & flags
    private int stareTicks = 0;
    /**
     * Per-state counters. Each is reset when its state is entered, and stareTicks is also reset
     * whenever the stare breaks.
     */
    private int talkTicks = 0;
    private int poseTicks = 0;
    private int attackTicks = 0;
    /**
     * Set by the animation controller once the target is over 8 blocks away. It is reset only
     * during TALKING (by the controller, and on the server when TALKING ends), so once set it keeps
     * the run animation for the whole chase.
     */
    private boolean hasCommittedToRun = false;
    /**
     * This counter does not advance during POSE; there, the pose's own 120-tick timer removes the
     * entity instead.
     */
    private int lifeTicks = 0;

    // Variables para persecución
    private BlockPos lastKnownPlayerPos = null; // Recuerda dónde estaba el player
    /**
     * Counts ticks in CHASING with no player within 64 blocks, and is reset whenever one is found
     * again.
     */
    private int lostTargetTicks = 0;           // Cuenta cuánto tiempo lleva perdido

    public SilentChaseEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every entity starts in IDLE until the server tick moves it on.
        this.f_19804_.m_135372_(STATE_ORDINAL, State.IDLE.ordinal());
    }

    public State getState() {
        // Bounds check: an ordinal outside 0..4 reads as IDLE instead of throwing.
        int o = this.f_19804_.m_135370_(STATE_ORDINAL);
        State[] arr = State.values();
        return (o >= 0 && o < arr.length) ? arr[o] : State.IDLE;
    }

    public void setState(State s) {
        this.f_19804_.m_135381_(STATE_ORDINAL, s.ordinal());
    }

    /**
     * Sets 50 health, 0.39 movement speed, 6 attack damage and a 64-block follow range. Stalker1
     * builds these when attributes are registered.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // Asegúrate que la velocidad sea decente (0.38 - 0.45) para que el run se vea bien
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 50.0D)
                .m_22268_(Attributes.f_22279_, 0.39D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    protected void m_8099_() {
        // The only goal added at construction looks at players within 32 blocks, at priority 2.
        // The MeleeAttackGoal at priority 1 is added when TALKING ends, so melee starts only after
        // the talk.
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 32.0F));
    }

    // ---------------- ANIMATIONS ----------------
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The transition between clips lasts 2 ticks. The lambda chooses a clip from the synced
        // state on each animation update.
        controllers.add(new AnimationController<SilentChaseEntity>(this, "controller", 2, event -> {
            State state = getState();

            switch (state) {
                case IDLE:
                    return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));

                case TALKING:
                    // Reset here too, where the client renders it, so a later chase starts walking.
                    hasCommittedToRun = false;
                    return event.setAndContinue(RawAnimation.begin().thenLoop("talk"));

                case CHASING:
                    // If no target is set on this side, the nearest player within 64 blocks stands
                    // in for it when measuring distance.
                    LivingEntity target = this.m_5448_();

                    // Si no tiene target (porque se le escapó), buscamos al jugador más cercano
                    if (target == null) {
                        target = this.m_9236_().m_45930_(this, 64.0D);
                    }

                    if (target != null) {
                        // Example: a player 10 blocks away sets the flag and gets run. If they
                        // then close to 3 blocks, the flag keeps run. Only a player first measured
                        // at 8 blocks or less gets walk.
                        double distance = this.m_20270_(target);

                        // LÓGICA DE VELOCIDAD:
                        // 1. Si ya venimos corriendo, seguimos corriendo (histeresis)
                        if (hasCommittedToRun) {
                            return event.setAndContinue(RawAnimation.begin().thenLoop("run"));
                        }

                        // 2. Si el player está lejos (más de 8 bloques), empezamos a correr
                        if (distance > 8.0D) {
                            hasCommittedToRun = true;
                            return event.setAndContinue(RawAnimation.begin().thenLoop("run"));
                        }

                        // 3. Si está muy cerca, caminamos tranqui
                        return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
                    }

                    // Si de plano no lo ve ni con binoculares, camina
                    return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));

                case ATTACK:
                    // thenPlay plays the clip once instead of looping. The server holds ATTACK for
                    // 7 ticks, then switches back to CHASING.
                    return event.setAndContinue(RawAnimation.begin().thenPlay("attack"));

                case POSE:
                    return event.setAndContinue(RawAnimation.begin().thenLoop("pose"));

                default:
                    return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
            }
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean m_20147_() {
        // Together with the damage handler below, this means the entity leaves the world through
        // the discard calls in its tick and pose code, not through damage.
        return true;
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        // Returns false without calling super, so no damage is applied and no hurt reaction runs.
        return false;
    }

    // ---------------- TICK ----------------
    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        // All state changes happen on the server; the client only renders from the synced state.
        if (level.m_5776_()) return;

        State state = getState();

        if (state != State.POSE) {
            lifeTicks++;
            // 20 × 60 = 1200 ticks, one minute at 20 ticks per second.
            if (lifeTicks >= (20 * 60)) {
                this.m_146870_();
                return;
            }
        }

        // Looked up fresh each tick, so every state acts on whichever player is nearest within 64
        // blocks rather than on one fixed player.
        Player player = level.m_45930_(this, 64.0D);

        switch (state) {

            case IDLE:
                this.m_21573_().m_26573_();
                // Zeroes horizontal motion but keeps the vertical part, so the entity still falls
                // while standing still.
                this.m_20334_(0, this.m_20184_().f_82480_, 0);

                // Example: the player must keep the entity inside the look cone for 60 ticks in a
                // row (3 seconds). One tick looking away restarts the count at 0.
                if (player != null && isPlayerLookingAtMe(player)) {
                    stareTicks++;
                    if (stareTicks >= 60) {
                        setState(State.TALKING);
                        talkTicks = 0;
                        stareTicks = 0;
                        // A volume far above 1 widens the distance at which the sound is heard.
                        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                                MUDO_SOUND, SoundSource.HOSTILE, 10000.0F, 1.0F);
                    }
                } else stareTicks = 0;
                break;

            case TALKING:
                this.m_21573_().m_26573_();
                this.m_20334_(0, this.m_20184_().f_82480_, 0);

                if (player != null) {
                    // Turns the head toward the player by at most 30 degrees per tick on each
                    // axis.
                    this.m_21563_().m_24960_(player, 30.0F, 30.0F);
                    // Guardamos la posición mientras hablamos/miramos
                    lastKnownPlayerPos = player.m_20183_();
                }

                talkTicks++;
                // After 100 ticks (5 seconds) the sound is stopped and the chase begins. With no
                // player nearby, the state still switches, but no target or melee goal is set.
                if (talkTicks >= 100) {
                    if (player instanceof ServerPlayer sp) {
                        sp.f_8906_.m_9829_(new ClientboundStopSoundPacket(MUDO_SOUND.m_11660_(), null));
                    }
                    setState(State.CHASING);
                    hasCommittedToRun = false; // Reseteamos estado de correr

                    if (player != null) {
                        this.m_6710_(player);
                        // Speed modifier 1.2, and the true flag keeps the goal following the
                        // target even when it is not seen.
                        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
                    }
                }
                break;

            case CHASING:
                if (player != null) {
                    this.m_6710_(player);
                    lastKnownPlayerPos = player.m_20183_(); // Actualizamos posición exacta
                    lostTargetTicks = 0; // Resetamos contador de perdida
                    // Path speed is 1.25 times the base, so about 0.39 × 1.25 ≈ 0.49.
                    this.m_21573_().m_5624_(player, 1.25D);
                }
                // Si se pierde de vista, va a donde lo vio por última vez.
                else if (lastKnownPlayerPos != null) {
                    // Mueve el goal a la última ubicación conocida
                    this.m_21573_().m_26519_(lastKnownPlayerPos.m_123341_() + 0.5, lastKnownPlayerPos.m_123342_(), lastKnownPlayerPos.m_123343_() + 0.5, 1.25D);

                    // Advances only while the entity heads for the last known spot; any tick with
                    // a player in range resets it.
                    lostTargetTicks++;
                    // Si después de 10 segundos corriendo no lo encuentra, se rinde
                    if (lostTargetTicks > 200) {
                        lastKnownPlayerPos = null;
                        // Dropping the target stops the melee goal, so that it waits for a stare
                        // again.
                        this.m_6710_(null);
                        setState(State.IDLE);
                    }
                }
                break;

            case ATTACK:
                this.m_21573_().m_26573_();
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                attackTicks++;
                // Holds still for 7 ticks so the attack clip can play, then resumes CHASING with
                // the counter reset.
                if (attackTicks >= 7) {
                    setState(State.CHASING);
                    attackTicks = 0;
                }
                break;

            case POSE:
                this.m_21573_().m_26573_();
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                poseTicks++;
                // 120 ticks is 6 seconds of pose before the entity removes itself.
                if (poseTicks >= 120) this.m_146870_();
                break;
        }
    }

    // ---------------- ATTACK ----------------
    @Override
    public boolean m_7327_(@NotNull Entity target) {
        // Switches to ATTACK only when the hit lands. A call that returns false leaves the state
        // unchanged.
        boolean res = super.m_7327_(target);
        if (res) {
            setState(State.ATTACK);
            attackTicks = 0;

            // Si killó al player -> POSE
            if (target instanceof Player p && (p.m_21223_() <= 0.0F || p.m_21224_())) {
                // Health and dying state are read right after the hit, so only a killing blow
                // starts the door search.
                triggerDoorPoseEvent(p);
            }
        }
        return res;
    }

    // --- Door pose ---
    private void triggerDoorPoseEvent(Player player) {
        Level level = m_9236_();
        // The door search and teleport run only on the server.
        if (level.m_5776_()) return;

        BlockPos playerPos = player.m_20183_();
        BlockPos foundDoor = null;
        Direction hingeFacing = null;

        // Scans x and z from −16 to +16 and y from −8 to +8 around the player, which is 33 × 17 ×
        // 33 = 18,513 positions. It takes the first lower door half in iteration order, not the
        // closest one.
        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-16, -8, -16),
                playerPos.m_7918_(16, 8, 16))) {

            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof DoorBlock &&
                    state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {

                // The iterator reuses one mutable position, so it is copied to an immutable one
                // before leaving the loop.
                foundDoor = pos.m_7949_();
                hingeFacing = state.m_61143_(DoorBlock.f_52726_);
                break;
            }
        }

        // With no door in range, the entity discards itself instead of posing.
        if (foundDoor != null) {
            setState(State.POSE);
            poseTicks = 0;
            this.m_6710_(null);

            double fx = hingeFacing.m_122429_();
            double fz = hingeFacing.m_122431_();

            // Stands 4.4 blocks from the door's center along its facing. Example: an east-facing
            // door at (10, 64, 20) has step (1, 0), which places the entity at (14.9, 64, 20.5).
            double sx = (foundDoor.m_123341_() + 0.5) + (fx * 4.4);
            double sy = foundDoor.m_123342_();
            double sz = (foundDoor.m_123343_() + 0.5) + (fz * 4.4);

            this.m_6021_(sx, sy, sz);

            double dx = player.m_20185_() - sx;
            double dz = player.m_20189_() - sz;
            // Turns the direction to the player into a yaw. Example: with the player straight
            // along +z (dx 0, dz 5), atan2 gives 90°, and subtracting 90 yields 0. The same value
            // is written to facing, head and body so all three agree.
            float rot = (float) (Mth.m_14136_(dz, dx) * (180F / (float) Math.PI)) - 90.0F;
            this.m_146922_(rot);
            this.f_20885_ = rot;
            this.f_20883_ = rot;

        } else {
            this.m_146870_();
        }
    }

    // --- Stare Logic ---
    private boolean isPlayerLookingAtMe(Player player) {
        Vec3 eye = player.m_146892_();
        // Both vectors are unit length, so their dot product is the cosine of the angle between
        // the gaze and the direction to the entity's body center.
        Vec3 look = player.m_20252_(1.0F).m_82541_();

        // Centro del cuerpo de la entidad
        Vec3 targetPos = this.m_20182_().m_82520_(0, this.m_20206_() / 2.0, 0);

        Vec3 diff = targetPos.m_82546_(eye).m_82541_();
        // A threshold of 0.75 accepts angles up to about 41 degrees off the line of sight,
        // whatever the distance.
        return look.m_82526_(diff) > 0.75;
    }
}
