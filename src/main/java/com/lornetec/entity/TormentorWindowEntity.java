/*
 * Runs a scripted, invulnerable entity that settles at the bottom centre of a nearby glass window,
 * faces the closest player and plays out a timed sequence on the server. A synced phase number
 * from 0 to 3 picks the GeckoLib animation on clients. Server ticks in aiStep advance phaseTicks
 * and smashTicks to send action-bar messages, repeat or stop the loop sound, play crack and
 * jumpscare sounds, break nearby glass and finally discard the entity. On its first server tick it
 * snaps into place, takes the nearest player within 16 blocks as target and registers a
 * TormentorRestrictionHandler restriction for that UUID, removed just before discard.
 */
package com.lornetec.entity;

import com.lornetec.event.TormentorRestrictionHandler;
import com.lornetec.sound.ModSounds;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TormentorWindowEntity extends Monster implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Synced so the client-side animation controller sees the phase the server sets: 0 chat, 1
     * waving, 2 messages, 3 or more smashing.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.defineId(TormentorWindowEntity.class, EntityDataSerializers.INT);

    /**
     * Ticks since the last phase change; reset to 0 on every transition, so each phase's
     * thresholds count from its own start.
     */
    private int phaseTicks = 0;
    /**
     * Counts only within phase 3 and drives the fixed crack, break, jumpscare and discard ticks.
     */
    private int smashTicks = 0;
    /**
     * Ticks since the loop sound was last started; only advanced while the phase is below 3.
     */
    private int soundLoopTimer = 0;
    /**
     * Guards the one-time setup in aiStep.
     */
    private boolean positionInitialized = false;
    /**
     * Stays null when no player was within 16 blocks at setup; then no messages are sent and no
     * restriction is added or removed.
     */
    private UUID targetPlayerUUID = null;

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WAVE_ANIM = RawAnimation.begin().thenLoop("wave_at_player");
    private static final RawAnimation SMASH_ANIM = RawAnimation.begin().thenPlay("Window_smash");

    public TormentorWindowEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Together with noPhysics and no gravity, the entity hangs at the window position it snaps
        // to and cannot be killed by damage.
        this.setInvulnerable(true);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        this.entityData.define(DATA_PHASE, 0);
    }

    public int getPhase() {
        return this.entityData.get(DATA_PHASE);
    }

    public void setPhase(int phase) {
        this.entityData.set(DATA_PHASE, phase);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Vida (20) y Seguimiento (Follow Range) de 32 bloques
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D);
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    public void registerControllers(@NotNull AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 switches clips instantly whenever the synced phase changes.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            int currentPhase = getPhase();

            // Phases 0 and 2 both fall through to idle; the smash clip uses thenPlay, so it runs
            // once rather than looping.
            if (currentPhase >= 3) {
                return state.setAndContinue(SMASH_ANIM);
            } else if (currentPhase == 1) {
                return state.setAndContinue(WAVE_ANIM);
            } else {
                return state.setAndContinue(IDLE_ANIM);
            }
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void aiStep() {
        // Vanilla AI and movement run first; the scripted logic below runs only on the server.
        super.aiStep();

        // Solo se ejecuta en el servidor
        if (this.level().isClientSide) return;

        // One-time setup on the first server tick. Snapping and choosing a target happen here
        // rather than in the constructor, where the final position and nearby players are not yet
        // known.
        if (!positionInitialized) {
            snapToBottomCenterOfWindow();
            positionInitialized = true;

            Player player = this.level().getNearestPlayer(this, 16.0D);
            if (player instanceof ServerPlayer serverPlayer) {
                this.targetPlayerUUID = serverPlayer.getUUID();

                // Al aparecer, se aplica la restricción al jugador objetivo
                TormentorRestrictionHandler.addRestriction(this.targetPlayerUUID);
            }

            // Starts the loop sound and zeroes its timer so the next replay comes 192 ticks later.
            playSpawnLoopSound();
            soundLoopTimer = 0;
            this.setPhase(0);
            phaseTicks = 0;
        }

        // Incremented before the switch, so the first tick of a phase sees 1, and a threshold like
        // 60 is reached on that phase's 60th tick.
        phaseTicks++;
        int currentPhase = getPhase();

        if (currentPhase < 3) {
            soundLoopTimer++;
            // Replays the loop every 192 ticks until phase 3, where it is stopped explicitly
            // instead.
            if (soundLoopTimer >= 192) {
                playSpawnLoopSound();
                soundLoopTimer = 0;
            }
        }

        switch (currentPhase) {
            case 0 -> { // Fase 0: Invocación de Chat
                // Sends the first message at ticks 20, 40 and 60; on tick 60 the phase also
                // changes to 1.
                if (phaseTicks % 20 == 0 && phaseTicks <= 60) {
                    ServerPlayer targetPlayer = getTargetPlayer();
                    if (targetPlayer != null) {
                        targetPlayer.displayClientMessage(Component.literal("Hola Humano, Veo que Estas solo, ven afuera te hare compañía").withStyle(ChatFormatting.RED), true);
                    }
                }

                if (phaseTicks >= 60) {
                    this.setPhase(1);
                    phaseTicks = 0;
                }
            }
            // Lasts 80 ticks, which is 4 seconds at 20 ticks per second.
            case 1 -> { // Fase 1: Esperando en la ventana (4s)
                // En esta fase el modelo usa la animación en bucle wave_at_player

                if (phaseTicks >= 80) {
                    this.setPhase(2);
                    phaseTicks = 0;
                }
            }
            // Lasts 280 ticks: a message at ticks 80, 100, 120 and 140, a pause, then the final
            // message at 220, 240, 260 and 280. On tick 280 the last message is sent and phase 3
            // begins in the same tick.
            case 2 -> { // Fase 2: Mensajes (14s)
                // El modelo vuelve a la animación idle

                if (phaseTicks >= 80 && phaseTicks <= 140 && phaseTicks % 20 == 0) {
                    ServerPlayer targetPlayer = getTargetPlayer();
                    if (targetPlayer != null) {
                        targetPlayer.displayClientMessage(Component.literal("¿Porque No sales?, Sal ahora!").withStyle(ChatFormatting.RED), true);
                    }
                }

                if (phaseTicks >= 220 && phaseTicks <= 280) {
                    if (phaseTicks % 20 == 0) {
                        ServerPlayer targetPlayer = getTargetPlayer();
                        if (targetPlayer != null) {
                            targetPlayer.displayClientMessage(Component.literal("Tu lo pediste...").withStyle(ChatFormatting.RED), true);
                        }
                    }
                }

                if (phaseTicks >= 280) {
                    // The loop replay check stops at phase 3, but an instance already playing on
                    // clients would continue without this stop packet.
                    stopSpawnLoopSound(); // Detiene el sonido en bucle
                    this.setPhase(3);     // 3 = Entra en Fase 3: Rompiendo el vidrio
                    phaseTicks = 0;
                    smashTicks = 0;
                }
            }
            case 3 -> { // Fase 3: Golpes al vidrio + Animación de ruptura
                // Starts at 1 on the first phase-3 tick because smashTicks was zeroed at the
                // transition.
                smashTicks++;

                // Sonidos de grietas en ticks fijos de la animación
                if (smashTicks == 20) playCrackSound();
                else if (smashTicks == 29) playCrackSound();
                else if (smashTicks == 40) playCrackSound();
                else if (smashTicks == 51) playCrackSound();

                // El jumpscare suena justo después de romper el vidrio
                if (smashTicks == 61) {
                    playJumpscareSound();
                }

                // Runs before the jumpscare check on tick 61, so the glass is already gone one
                // tick before that sound.
                if (smashTicks == 60) breakNearbyGlass();  // El vidrio rompe a los 3 segundos (60 ticks)

                // Se espera hasta 68 ticks para que termine la animación de ruptura
                // antes de borrar la entidad.
                if (smashTicks >= 68) {
                    // Al desaparecer, se quita la restricción al jugador
                    if (this.targetPlayerUUID != null) {
                        TormentorRestrictionHandler.removeRestriction(this.targetPlayerUUID);
                    }

                    // Runs on every tick from 68 on, but discard removes the entity, so in
                    // practice it happens once, right after the restriction is lifted.
                    this.discard();
                }
            }
        }
    }

    /**
     * Returns null when no target was recorded or that player is not in this level; every caller
     * skips the message in that case.
     */
    private ServerPlayer getTargetPlayer() {
        if (this.targetPlayerUUID == null) return null;
        return (ServerPlayer) this.level().getPlayerByUUID(this.targetPlayerUUID);
    }

    // --- SistemaS DE SONIDO USANDO MODSOUNDS ---
    // Usamos ClientboundSoundPacket para enviar el sonido a cada jugador del nivel

    private void playSpawnLoopSound() {
        // Packets go straight to every player in the level, whatever their distance, with the
        // entity's position and a fresh random seed each time.
        if (this.level() instanceof ServerLevel serverLevel && ModSounds.CHASE_TORMENTOR_WINDOW.isPresent()) {
            for (ServerPlayer player : serverLevel.players()) {
                player.connection.send(new ClientboundSoundPacket(ModSounds.CHASE_TORMENTOR_WINDOW.getHolder().get(), SoundSource.HOSTILE, this.getX(), this.getY(), this.getZ(), 5.0F, 1.0F, serverLevel.getRandom().nextLong()));
            }
        }
    }

    private void stopSpawnLoopSound() {
        if (this.level() instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.players()) {
                // Stops by sound location and category, so each client halts any instance of this
                // sound in the HOSTILE category.
                player.connection.send(new ClientboundStopSoundPacket(ModSounds.CHASE_TORMENTOR_WINDOW.get().getLocation(), SoundSource.HOSTILE));
            }
        }
    }

    private void playCrackSound() {
        if (this.level() instanceof ServerLevel serverLevel && ModSounds.WINDOW_CRACK_1.isPresent()) {
            // A null player in playSound means no player is excluded from hearing it.
            serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.WINDOW_CRACK_1.get(), SoundSource.HOSTILE, 5.0F, 1.0F);
        }
    }

    private void playJumpscareSound() {
        if (this.level() instanceof ServerLevel serverLevel && ModSounds.JUMPSCARE_TORMENTOR_WINDOW.isPresent()) {
            serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.JUMPSCARE_TORMENTOR_WINDOW.get(), SoundSource.HOSTILE, 3.0F, 1.0F);
        }
    }

    private void snapToBottomCenterOfWindow() {
        BlockPos current = this.blockPosition();
        Level level = this.level();

        BlockPos startGlass = null;
        // Takes the first glass block in betweenClosed iteration order within a 9×9×9 cube centred
        // on the entity's block.
        for (BlockPos bp : BlockPos.betweenClosed(current.offset(-4, -4, -4), current.offset(4, 4, 4))) {
            if (isGlass(level, bp)) {
                startGlass = bp.immutable();
                break;
            }
        }
        // With no glass nearby, the entity keeps its spawn position and rotation.
        if (startGlass == null) return;

        BlockPos bottomGlass = startGlass;
        // Walks down the glass column so the entity aligns with the window's lowest row.
        while (isGlass(level, bottomGlass.below())) {
            bottomGlass = bottomGlass.below();
        }

        int minX = bottomGlass.getX(), maxX = bottomGlass.getX();
        int minZ = bottomGlass.getZ(), maxZ = bottomGlass.getZ();
        // Scans X and Z separately along the bottom row without checking contiguity, so any glass
        // up to 4 blocks away on either axis widens the span.
        for (int i = -4; i <= 4; i++) {
            BlockPos testX = bottomGlass.offset(i, 0, 0);
            if (isGlass(level, testX)) { minX = Math.min(minX, testX.getX()); maxX = Math.max(maxX, testX.getX()); }
            BlockPos testZ = bottomGlass.offset(0, 0, i);
            if (isGlass(level, testZ)) { minZ = Math.min(minZ, testZ.getZ()); maxZ = Math.max(maxZ, testZ.getZ()); }
        }

        // Example: glass at x = 10, 11 and 12 gives 10 + 2/2.0 + 0.5 = 11.5, the centre of the
        // middle block; a single block at x = 10 gives 10.5.
        double finalX = minX + (maxX - minX) / 2.0 + 0.5;
        double finalY = bottomGlass.getY() - 0.35;
        double finalZ = minZ + (maxZ - minZ) / 2.0 + 0.5;

        Player player = level.getNearestPlayer(this, 16.0D);
        if (player != null) {
            double dx = player.getX() - finalX;
            double dz = player.getZ() - finalZ;
            // Yaw that points toward the player; subtracting 90 converts from atan2's angle to
            // Minecraft yaw, where 0 faces +Z.
            float rot = (float) (Math.atan2(dz, dx) * (180F / Math.PI)) - 90.0F;
            this.setYRot(rot);
            // The previous, head and body rotations get the same value, so clients do not
            // interpolate from the spawn rotation.
            this.yRotO = rot;
            this.setYHeadRot(rot);
            this.yBodyRot = rot;
            // dir points toward the player, so subtracting it moves the entity 0.45 blocks back
            // away from the player, behind the pane.
            Vec3 dir = Vec3.directionFromRotation(0.0F, rot).scale(0.45D);
            finalX -= dir.x;
            finalZ -= dir.z;
        }
        this.setPos(finalX, finalY, finalZ);
    }

    private void breakNearbyGlass() {
        BlockPos center = this.blockPosition();
        // Centred on the snapped position and using the same predicate as isGlass, so the window
        // found at setup falls inside this cube.
        for (BlockPos bp : BlockPos.betweenClosed(center.offset(-4, -4, -4), center.offset(4, 4, 4))) {
            BlockState state = this.level().getBlockState(bp);
            if (state.is(Blocks.GLASS) || state.is(Blocks.GLASS_PANE) || state.getBlock().getDescriptionId().contains("glass")) {
                // The true argument makes the broken blocks drop as items.
                this.level().destroyBlock(bp, true);
            }
        }
    }

    /**
     * Matches plain glass, glass panes and any block whose description id contains "glass".
     */
    private static boolean isGlass(Level level, BlockPos pos) {
        var state = level.getBlockState(pos);
        return state.is(Blocks.GLASS) || state.is(Blocks.GLASS_PANE) || state.getBlock().getDescriptionId().contains("glass");
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return false; }
}
