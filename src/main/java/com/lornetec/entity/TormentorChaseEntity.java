/*
 * A large hostile mob that stands still and reacts to players staring at it, then chases one of
 * them for a limited time. Each server tick it ages toward a 1200-tick lifetime and keeps
 * per-player stare counters that show three escalating red subtitles. At the third subtitle it
 * stops the spawn sound and schedules the chase sound. Sixty ticks later it targets that player
 * and adds its melee goals. The chase ends, and the mob removes itself, when the target dies or
 * 300 chase ticks pass.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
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

public class TormentorChaseEntity extends PathfinderMob implements GeoEntity {
    /**
     * GeckoLib animation state for this instance, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // Título
    private final HashMap<UUID, Integer> stareTicksMap = new HashMap<>();
    /**
     * Both maps are keyed by player UUID. The stage runs 0 to 3, one step per subtitle shown. The
     * stare ticks rise by one per tick while the player looks and fall by one, never below zero,
     * while they don't.
     */
    private final HashMap<UUID, Integer> textStageMap = new HashMap<>();
    /**
     * Counts server ticks since this mob began ticking; at 1200 the mob removes itself whatever it
     * is doing.
     */
    private int lifeTicks = 0;
    /**
     * Rises only while a target is set, so the 300-tick chase limit ignores time spent standing
     * still.
     */
    private int chaseTicks = 0;

    /**
     * Makes the spawn sound play once, on the first server tick, to every player in the level.
     */
    private boolean spawnSoundPlayed = false;
    private boolean chaseSoundPlayed = false;
    /**
     * Countdown set to 40 when a player reaches stage 3; the chase sound fires when it reaches
     * zero, and chaseSoundPlayed keeps it from repeating.
     */
    private int chaseSoundDelayTicks = 0;

    public TormentorChaseEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    private Level getWorld() {
        return this.m_9236_();
    }

    /**
     * Returns null on the client, and the sound helpers check for that before sending anything.
     */
    private ServerLevel getServerWorld() {
        if (this.getWorld() instanceof ServerLevel serverWorld) {
            return serverWorld;
        }
        return null;
    }

    // Atributos
    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the PathfinderMob defaults and overrides four base attribute values.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22279_, 0.45D)
                .m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22277_, 48.0D);
    }

    @Override
    protected void m_8099_() {
        // Only a look goal is registered up front, so before a chase the mob just turns toward
        // players within 24 blocks.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 24.0F));
    }

    // Animaciones
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 5 ticks and plays Idle only with no target and no movement; any target or
        // movement gives Walk.
        controllers.add(new AnimationController<>(this, "controller", 5, event -> {
            if (this.m_5448_() == null && !event.isMoving()) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("Idle"));
            }
            return event.setAndContinue(RawAnimation.begin().thenLoop("Walk"));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // All timing, sound and subtitle logic runs on the server only; the client just renders
        // the mob and its animations.
        if (!this.getWorld().m_5776_()) {
            this.lifeTicks++;
            // At 20 ticks per second, 1200 ticks is one minute.
            if (this.lifeTicks >= 1200) {
                this.m_146870_();
                return;
            }

            // SONIDO INICIAL
            if (!spawnSoundPlayed) {
                // If the sound's registry holder is absent, null is passed and the helper sends
                // nothing.
                this.playGlobalSoundToAll(ModSounds.TORMENTOR_SPAWN.getHolder().orElse(null));
                this.spawnSoundPlayed = true;
            }

            if (this.m_5448_() != null) {
                this.chaseTicks++;
                // A target counts as dead if it is dying or no longer alive. Players are also
                // checked for zero health, to catch the tick on which they drop to 0.
                boolean targetIsDead = this.m_5448_().m_21224_() || !this.m_5448_().m_6084_();
                if (this.m_5448_() instanceof Player targetPlayer) {
                    if (targetPlayer.m_21223_() <= 0.0F || targetPlayer.m_21224_()) {
                        targetIsDead = true;
                    }
                }
                // Removal here also runs the removal override, which stops both looping sounds for
                // every player.
                if (targetIsDead || this.chaseTicks >= 300) {
                    this.m_146870_();
                    return;
                }
            } else {
                // Mantiene su movimiento vertical, pero deja quieto en X y Z
                this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            }

            // --- EFECTOS DE SONIDO TRAS EL GRITO ---
            if (this.chaseSoundDelayTicks > 0) {
                // Counts down even after it fires, but the chaseSoundPlayed guard keeps the effect
                // to a single play.
                this.chaseSoundDelayTicks--;
                if (this.chaseSoundDelayTicks == 0 && !this.chaseSoundPlayed) {
                    this.playGlobalSoundToAll(ModSounds.TORMENTOR_CHASE.getHolder().orElse(null));
                    for (Player p : this.getWorld().m_6907_()) {
                        // The distance is squared: 1024 is 32 squared, so only players within 32
                        // blocks get the effect.
                        if (p instanceof ServerPlayer serverPlayer && this.m_20280_(serverPlayer) <= 1024.0D) {
                            // The effect lasts 120 ticks at amplifier 0, with ambient and visible
                            // particles both off.
                            serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false));
                        }
                    }
                    this.chaseSoundPlayed = true;
                }
            }

            // --- MECÁNICA DEL TÍTULO ---
            for (Player player : this.getWorld().m_6907_()) {
                if (player instanceof ServerPlayer serverPlayer) {
                    UUID playerId = player.m_20148_();
                    int stage = textStageMap.getOrDefault(playerId, 0);
                    boolean isLooking = isPlayerLookingAtMe(player);
                    // Squared distance again: 576 is 24 squared, matching the 24-block look goal.
                    boolean inRange = this.m_20280_(player) <= 576.0D;

                    if (stage >= 3) {
                        // Past stage 3 the counter rises every tick, whether or not the player
                        // still looks. If the entry were missing, the 400 default puts it where
                        // the third subtitle left it.
                        int ticks = stareTicksMap.getOrDefault(playerId, 400) + 1;
                        stareTicksMap.put(playerId, ticks);

                        // Activación de persecución
                        if (ticks >= 460 && this.m_5448_() == null) {
                            // Only the first player to reach 460 while there is no target is
                            // chased; the goals are added once, by the first chase.
                            triggerChase(serverPlayer);
                        }
                        // Players at stage 3 skip the stare and decay logic below, so looking away
                        // no longer slows the chase trigger.
                        continue;
                    }

                    // Progress needs the player both within 24 blocks and looking straight at the
                    // mob; either one alone counts as looking away.
                    boolean canProgress = inRange && isLooking;

                    if (canProgress) {
                        if (this.m_5448_() == null) {
                            int ticks = stareTicksMap.getOrDefault(playerId, 0) + 1;
                            stareTicksMap.put(playerId, ticks);

                            // Each subtitle needs an exact count and the matching stage. Because
                            // the counter moves by one per tick, it passes through 1, 200 and 400
                            // and cannot skip a stage.
                            if (ticks == 1 && stage == 0) {
                                textStageMap.put(playerId, 1);
                                showRedSubtitle(serverPlayer, "§c¿Por qué lo miras?");
                            } else if (ticks == 200 && stage == 1) {
                                textStageMap.put(playerId, 2);
                                showRedSubtitle(serverPlayer, "§c¡Aléjate de él, RÁPIDO!");
                            } else if (ticks == 400 && stage == 2) {
                                textStageMap.put(playerId, 3);
                                showRedSubtitle(serverPlayer, "§cTú te lo buscaste...");

                                // For example, the third subtitle at 400 ticks sets a 40-tick
                                // sound delay. The chase sound plays at 440, and the chase itself
                                // starts at 460, once the stage-3 counter has added 60 more ticks.
                                this.stopSpawnSound();
                                this.chaseSoundDelayTicks = 40; // 2 segundos después suena la persecución
                            }
                        }
                    } else {
                        if (this.m_5448_() == null) {
                            // Decay stops once any chase has started, which freezes every player's
                            // progress.
                            stareTicksMap.put(playerId, Math.max(0, stareTicksMap.getOrDefault(playerId, 0) - 1));
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean m_7327_(@NotNull Entity target) {
        // Self-removal happens only after a successful hit that leaves the player at zero health
        // or dying.
        boolean hurt = super.m_7327_(target);
        if (hurt && target instanceof Player player) {
            if (player.m_21223_() <= 0.0F || player.m_21224_()) {
                this.m_146870_();
            }
        }
        return hurt;
    }

    @Override
    public void m_142687_(@NotNull Entity.RemovalReason reason) {
        // Stop packets are sent only from the server, before the removal itself runs.
        if (!this.getWorld().m_5776_()) {
            this.stopSpawnSound();
            this.stopChaseSound();
        }
        super.m_142687_(reason);
    }

    // Audio Global
    private void playGlobalSoundToAll(Holder<SoundEvent> soundHolder) {
        ServerLevel serverLevel = this.getServerWorld();
        if (serverLevel != null && soundHolder != null) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                // The sound is placed at each player's own position with volume 9999, so everyone
                // in the level hears it loudly however far away the mob is. The seed comes from
                // the level's random source.
                player.f_8906_.m_9829_(new ClientboundSoundPacket(
                        soundHolder, SoundSource.HOSTILE,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        9999.0F, 1.0F, serverLevel.m_213780_().m_188505_()
                ));
            }
        }
    }

    private void stopSpawnSound() {
        ServerLevel serverLevel = this.getServerWorld();
        if (serverLevel != null) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                // Stops the sound by its id in the HOSTILE category, whoever is still hearing it.
                player.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                        ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_spawn"),
                        SoundSource.HOSTILE
                ));
            }
        }
    }

    private void stopChaseSound() {
        ServerLevel serverLevel = this.getServerWorld();
        if (serverLevel != null) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                player.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                        ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_chase"),
                        SoundSource.HOSTILE
                ));
            }
        }
    }

    // --- DETECCIÓN DE MIRADA CONSERVADORA ---
    private boolean isPlayerLookingAtMe(Player player) {
        Vec3 playerEyes = player.m_146892_();
        // Both vectors are normalised, so their dot product is the cosine of the angle between the
        // gaze and the mob; above 0.75 means within about 41 degrees.
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();

        // Vector al CENTRO del cuerpo del Tormentor (+4.0 en Y)
        Vec3 entityCenter = this.m_20182_().m_82520_(0.0, 4.0, 0.0);
        Vec3 toEntity = entityCenter.m_82546_(playerEyes).m_82541_();
        double dotProduct = playerLook.m_82526_(toEntity);

        // Si mira el centro del cuerpo poco, comprobamos si mira un poquito más arriba
        if (dotProduct <= 0.75D) {
            Vec3 entityHead = this.m_20182_().m_82520_(0.0, 6.5, 0.0);
            Vec3 toHead = entityHead.m_82546_(playerEyes).m_82541_();
            // A second aim point 6.5 blocks up is tried only when the body point fails; the better
            // of the two counts.
            dotProduct = Math.max(dotProduct, playerLook.m_82526_(toHead));
        }

        // Umbral de torreta: solo deja pasar si la mirada es muy recta
        return dotProduct > 0.75D;
    }

    // Título
    private void showRedSubtitle(ServerPlayer player, String text) {
        // The subtitle stays 80 ticks, with 10-tick fades in and out. A title packet goes with it
        // because the client shows a subtitle only alongside a title.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 80, 10));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(text)));
    }

    // Chase
    private void triggerChase(ServerPlayer player) {
        // Sets the target straight away; the melee goal then drives the attack, and the tick loop
        // counts chaseTicks from the next tick.
        this.m_6710_(player);
        // Goals are added only here, so before the chase the entity merely looks at players; a
        // chase that starts again after the target was lost (chaseTicks already counting) reuses
        // them.
        if (this.chaseTicks == 0) {
            // Attack speed is 1.2 times base speed, and the true flag keeps it pursuing a target
            // it cannot see.
            this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
            this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
    }
}
