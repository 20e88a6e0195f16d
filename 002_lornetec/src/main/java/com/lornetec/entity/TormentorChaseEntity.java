/*
 * Horror mob that counts how long each nearby player keeps looking at it. It shows three
 * escalating subtitle messages at 40, 200 and 400 stare ticks, then starts a melee chase.
 * Per-player progress lives in two maps keyed by UUID: stareTicksMap holds the stare count and
 * textStageMap holds how many messages were sent. A message fires only when both the count and the
 * previous stage match. The tick override also enforces the lifetime and chase limits, plays the
 * spawn sound once, and runs the delayed chase sound with its effect on nearby players; removal
 * sends stop packets for both sounds to the level's players.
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
import net.minecraft.world.phys.AABB;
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
     * GeckoLib animation state for this instance, handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Stare count per player UUID. It grows by one for each tick of looking while there is no
     * target. It shrinks by one for each tick of not looking, never below 0, until that player's
     * stage reaches 3.
     */
    private final HashMap<UUID, Integer> stareTicksMap = new HashMap<>();
    /**
     * Messages already shown to each player, 0 to 3, where a missing entry means 0. Entries are
     * never removed, so a player's stage lasts for the entity's whole life.
     */
    private final HashMap<UUID, Integer> textStageMap = new HashMap<>();

    /**
     * Ticks counted by the tick override; at 1200 (20 * 60) the entity removes itself whatever
     * else is going on.
     */
    private int lifeTicks = 0;
    /**
     * Ticks spent with a non-null target; reaching 300 ends the entity. It stays 0 until the first
     * chase, which triggerChase relies on to add the attack goals only once.
     */
    private int chaseTicks = 0;

    private boolean spawnSoundPlayed = false;
    /**
     * Guards the chase sound and its effect so they fire at most once, even if several players
     * reach the third message and restart the countdown.
     */
    private boolean chaseSoundPlayed = false;

    /**
     * Countdown set to 40 whenever a player reaches the third message; the chase sound and effect
     * fire on the tick it reaches 0.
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
     * Returns null when the level is not a ServerLevel; the sound helpers treat that as "send
     * nothing".
     */
    private ServerLevel getServerWorld() {
        if (getWorld() instanceof ServerLevel) {
            return (ServerLevel) getWorld();
        }
        return null;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.45)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    @Override
    protected void m_8099_() {
        // Only a look-at-player goal is installed up front. The melee and targeting goals are
        // added later by triggerChase, so the mob cannot attack before the stare sequence
        // finishes.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 24.0F));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Controller with a 5-tick transition. It loops Idle only when there is no target and the
        // mob is not moving, and Walk otherwise, so a standing mob that has a target still plays
        // Walk.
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

        // Everything below changes shared state and sends packets, so it runs only when m_5776_ is
        // false.
        if (getWorld().m_5776_()) return;

        lifeTicks++;
        if (lifeTicks >= 20 * 60) {
            // The return after removal keeps the rest of the update from touching state or sending
            // packets for a removed entity.
            this.m_146870_();
            return;
        }

        if (!spawnSoundPlayed) {
            // orElse(null) makes playGlobalSoundToAll skip silently when the holder is absent. The
            // flag is still set, so the sound is not retried.
            playGlobalSoundToAll(ModSounds.TORMENTOR_SPAWN.getHolder().orElse(null));
            spawnSoundPlayed = true;
        }

        if (this.m_5448_() != null) {

            chaseTicks++;

            // The target counts as dead if either check says so. Players are also treated as dead
            // when their health is at or below 0.
            boolean targetIsDead = this.m_5448_().m_21224_()
                    || !this.m_5448_().m_6084_();

            if (this.m_5448_() instanceof Player) {
                Player p = (Player) this.m_5448_();
                if (p.m_21223_() <= 0.0F || p.m_21224_()) {
                    targetIsDead = true;
                }
            }

            // A chase lasts at most 300 ticks with a target, which is 15 seconds at 20 ticks per
            // second.
            if (targetIsDead || chaseTicks >= 300) {
                this.m_146870_();
                return;
            }

        } else {
            // Without a target, the first and third velocity components are zeroed and the second
            // is kept, so the mob holds its place while waiting.
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        }

        if (chaseSoundDelayTicks > 0) {
            chaseSoundDelayTicks--;

            if (chaseSoundDelayTicks == 0 && !chaseSoundPlayed) {
                playGlobalSoundToAll(ModSounds.TORMENTOR_CHASE.getHolder().orElse(null));

                for (Player p : getWorld().m_6907_()) {
                    if (p instanceof ServerPlayer sp) {
                        // Comparing the squared distance with 24 * 24 = 576 avoids a square root
                        // and matches the 24-block stare radius.
                        if (this.m_20280_(sp) <= 24 * 24) {
                            // The effect lasts 6 * 20 = 120 ticks at amplifier 0, with both
                            // boolean flags off.
                            sp.m_7292_(
                                    new MobEffectInstance(
                                            MobEffects.f_216964_,
                                            6 * 20,
                                            0,
                                            false,
                                            false
                                    )
                            );
                        }
                    }
                }

                chaseSoundPlayed = true;
            }
        }

        // Each player advances independently. Only ServerPlayer instances can be sent title
        // packets, so other players are skipped.
        for (Player player : getWorld().m_6907_()) {
            if (!(player instanceof ServerPlayer serverPlayer)) continue;

            UUID id = player.m_20148_();

            int stage = textStageMap.getOrDefault(id, 0);

            final boolean isLooking = isPlayerLookingAtMe(player);
            final boolean inRange = this.m_20280_(player) <= 24 * 24;

            // Progress needs both a ray hit from the player's eyes within 24 blocks and the player
            // standing inside a 24-block radius.
            boolean canProgress = inRange && isLooking;

            if (canProgress) {

                // Once a target exists, no player's count advances or decays, so every stare count
                // freezes during a chase.
                if (this.m_5448_() == null) {

                    int ticks = stareTicksMap.getOrDefault(id, 0) + 1;
                    stareTicksMap.put(id, ticks);

                    // Each message needs the exact tick count and the previous stage. For example,
                    // a player who reaches 40, looks away down to 30 and then back passes 40
                    // again, but stage is already 1, so the message does not repeat. Because
                    // counts move by one, 200 and 400 are always passed through exactly.
                    if (ticks == 40 && stage == 0) {
                        textStageMap.put(id, 1);
                        showRedSubtitle(serverPlayer, "§c¿Por qué lo miras?");
                        continue;
                    } else if (ticks == 200 && stage == 1) {
                        textStageMap.put(id, 2);
                        showRedSubtitle(serverPlayer, "§c¡Aléjate de él, RÁPIDO!");
                        continue;
                    } else if (ticks == 400 && stage == 2) {
                        textStageMap.put(id, 3);
                        showRedSubtitle(serverPlayer, "§cTú te lo buscaste...");
                        // The spawn sound is stopped for everyone at the third message, and the
                        // 40-tick countdown to the chase sound starts.
                        stopSpawnSound();
                        chaseSoundDelayTicks = 40;
                        continue; // No avanza más en este tick
                    } else if (stage >= 3 && ticks >= 460) {
                        // La persecución empieza a los 460 ticks, 60 después del tercer mensaje
                        triggerChase(serverPlayer);
                    }
                }

            } else {
                // Looking away removes one stare tick per tick, so progress fades instead of
                // resetting. After stage 3, counts no longer decay.
                if (this.m_5448_() == null && stage < 3) {
                    stareTicksMap.put(id, Math.max(0, stareTicksMap.getOrDefault(id, 0) - 1));
                }
            }
        }
    }

    @Override
    public boolean m_7327_(@NotNull Entity target) {
        // A successful hit that leaves a player at or below 0 health, or dead, removes the mob at
        // once instead of waiting for the next update's check.
        boolean hurt = super.m_7327_(target);

        if (hurt && target instanceof Player) {
            Player p = (Player) target;
            if (p.m_21223_() <= 0.0F || p.m_21224_()) {
                this.m_146870_();
            }
        }
        return hurt;
    }

    @Override
    public void m_142687_(@NotNull Entity.RemovalReason reason) {
        // Stop packets are sent only when m_5776_ is false; the super call runs either way.
        if (!getWorld().m_5776_()) {
            stopSpawnSound();
            stopChaseSound();
        }
        super.m_142687_(reason);
    }

    /**
     * Sends the sound to each player at that player's own coordinates, so distance to the mob does
     * not matter; the seed comes from the level random.
     */
    private void playGlobalSoundToAll(Holder<SoundEvent> soundHolder) {
        ServerLevel world = getServerWorld();
        if (world == null || soundHolder == null) return;

        for (ServerPlayer p : world.m_6907_()) {
            p.f_8906_.m_9829_(new ClientboundSoundPacket(
                    soundHolder,
                    SoundSource.HOSTILE,
                    p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    9999.0F,
                    1.0F,
                    world.m_213780_().m_188505_()
            ));
        }
    }

    /**
     * The fixed stalker namespace key stops any HOSTILE sound with that id for each player,
     * including sounds started by other instances.
     */
    private void stopSpawnSound() {
        ServerLevel world = getServerWorld();
        if (world == null) return;

        for (ServerPlayer p : world.m_6907_()) {
            p.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                    ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_spawn"),
                    SoundSource.HOSTILE
            ));
        }
    }

    private void stopChaseSound() {
        ServerLevel world = getServerWorld();
        if (world == null) return;

        for (ServerPlayer p : world.m_6907_()) {
            p.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                    ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_chase"),
                    SoundSource.HOSTILE
            ));
        }
    }

    /**
     * Casts a 24-block ray from the player's eyes along the view direction and reports whether it
     * crosses this mob's bounding box. Blocks in between are not checked, so looking through walls
     * still counts.
     */
    private boolean isPlayerLookingAtMe(Player player) {
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20252_(1.0F);
        Vec3 maxDistVec = eyePos.m_82549_(lookVec.m_82490_(24));
        AABB box = this.m_20191_();
        return box.m_82371_(eyePos, maxDistVec).isPresent();
    }

    /**
     * Sets fade-in 10, stay 80 and fade-out 10 ticks, plus an empty title, because a subtitle is
     * only shown alongside a title.
     */
    private void showRedSubtitle(ServerPlayer player, String text) {
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 80, 10));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(text)));
    }

    private void triggerChase(ServerPlayer player) {
        // Setting the target stops stare progress for all players and makes chaseTicks start
        // counting on the next update.
        this.m_6710_(player);
        // The goals are added by the first chase only; a chase that starts again after the target
        // was lost (chaseTicks already counting) reuses them.
        if (chaseTicks == 0) {
            this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
            this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
    }
}
