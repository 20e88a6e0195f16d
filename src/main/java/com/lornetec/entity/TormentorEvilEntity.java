/*
 * Runs a scripted encounter on the server. The monster locks onto a player it can see within 15.0
 * and counts 60 ticks of m_142582_ toward them. It then plays voice lines and subtitles on timers
 * that end in removal, a hiding check or a chase. m_8107_ advances every field once per tick:
 * dialogueTimer with delayedTaskType drives executeDelayedTask, while hideCountdown, runCountdown,
 * chaseDurationTicks and lifeTicks each count down on their own. The public schedule and start
 * methods pick the next step from outside. Sounds and subtitles go only to the active player.
 */
package com.lornetec.entity;

import com.lornetec.network.ModNetwork;
import com.lornetec.network.S2COpenDialoguePacket;
import com.lornetec.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TormentorEvilEntity extends Monster implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    
    /**
     * The one player the encounter targets. It is null until the stare check picks someone or a
     * public method sets it, and resetState sets it back to null; helpers given a null player do
     * nothing.
     */
    private ServerPlayer activePlayer = null;
    /**
     * Counts ticks of m_142582_ toward activePlayer and is not reset when sight is lost, so the 60
     * ticks need not be consecutive.
     */
    private int stareTicks = 0;
    /**
     * Ticks until executeDelayedTask runs the step held in delayedTaskType; 0 means no step is
     * pending.
     */
    private int dialogueTimer = 0;
    private int hideCountdown = 0;
    private int runCountdown = 0;
    /**
     * Selects the step executeDelayedTask runs: 0 and 1 send dialogue packets, 2 and 3 play the
     * window line and then end the encounter, and 4 starts the hide countdown; -1 runs nothing.
     */
    private int delayedTaskType = -1;
    private boolean musicStarted = false;
    private boolean eventTriggered = false;
    /**
     * Ticks before the entity removes itself: 2400 from spawn or reset, cut to 1200 once the stare
     * triggers, and still counting during dialogue and chases.
     */
    private int lifeTicks = 2400;
    /**
     * Ticks until the chase sound replays; it is set to 200 after each play.
     */
    private int chaseSoundTimer = 0;
    /**
     * Stays at -1 while no chase runs; startRunningAttack sets it to 600, and m_8107_ ends the
     * encounter when it reaches 0.
     */
    private int chaseDurationTicks = -1;
    /**
     * Where the chase paths to when m_142582_ fails; it is refreshed while the player is seen or
     * m_20270_ is under 10.0.
     */
    private BlockPos lastKnownPlayerPos = null;

    public TormentorEvilEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // m_20331_ starts false; startRunningAttack sets it to true and resetState sets it back to
        // false.
        this.m_20331_(false);
        this.m_274367_(1.2F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 20.0D)
            .m_22268_(Attributes.f_22279_, 0.38D)
            .m_22268_(Attributes.f_22277_, 48.0D)
            .m_22268_(Attributes.f_22281_, 6.0D);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length is 2. Idle plays only with no m_5448_ target, m_5912_ false and no run
        // countdown active, so the run loop already plays during the countdown before a chase.
        controllers.add(new AnimationController<>(this, "controller", 2, state -> {
            if (this.m_5448_() == null && !this.m_5912_() && this.runCountdown <= 0) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("Idle"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("run"));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The hit result is returned unchanged; the extra step stops the chase sound and calls
        // m_146870_ only when the hit left a ServerPlayer with m_21224_ true.
        boolean hurt = super.m_7327_(target);
        if (hurt && target instanceof ServerPlayer player) {
            if (player.m_21224_()) {
                stopChaseSound(player);
                this.m_146870_();
            }
        }
        return hurt;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // All encounter logic is server-side; on the client only super's tick runs.
        if (this.m_9236_().m_5776_()) return;

        // The guard stops lifeTicks at 0, and the entity is removed on the tick it gets there.
        // Example: once the stare sets 1200, the encounter lasts at most 1200 more ticks, whatever
        // step it is in.
        if (this.lifeTicks > 0) {
            this.lifeTicks--;
            if (this.lifeTicks == 0) {
                showSubtitle(activePlayer, "");
                stopChaseSound(activePlayer);
                this.m_146870_();
                return;
            }
        }

        // Ends a chase 600 ticks after startRunningAttack, even if the player was never reached.
        if (this.chaseDurationTicks > 0) {
            this.chaseDurationTicks--;
            if (this.chaseDurationTicks == 0) {
                showSubtitle(activePlayer, "");
                stopChaseSound(activePlayer);
                this.m_146870_();
                return;
            }
        }

        // Chase steering runs before the early return below, so the chase keeps moving once every
        // countdown is idle.
        if (this.m_5912_() && activePlayer != null) {
            if (this.m_142582_(activePlayer) || this.m_20270_(activePlayer) < 10.0D) {
                this.lastKnownPlayerPos = activePlayer.m_20183_();
            }

            // Paths are renewed only every fifth tick at speed 1.4: straight to the player while
            // seen, otherwise to lastKnownPlayerPos. Breaking sight therefore sends the entity to
            // where the player was last seen or last within 10.0.
            if (this.f_19797_ % 5 == 0) {
                if (this.m_142582_(activePlayer)) {
                    this.m_21573_().m_5624_(activePlayer, 1.4D);
                } else if (this.lastKnownPlayerPos != null) {
                    this.m_21573_().m_26519_(this.lastKnownPlayerPos.m_123341_(), this.lastKnownPlayerPos.m_123342_(), this.lastKnownPlayerPos.m_123343_(), 1.4D);
                }
            }
            
            this.m_21563_().m_24960_(activePlayer, 60.0F, 60.0F);
            
            // The chase sound replays every 200 ticks while this branch runs; stopChaseSound
            // zeroes the timer, which halts the cycle.
            if (this.chaseSoundTimer > 0) {
                this.chaseSoundTimer--;
                if (this.chaseSoundTimer == 0) {
                    playGlobalSound(activePlayer, ModSounds.SMILER_CHASE, 2.0F);
                    this.chaseSoundTimer = 200;
                }
            }
        }

        // Before a chase, and with no m_5448_ target, the entity only turns its head toward the
        // player and copies f_20885_ through m_146922_ each tick.
        if (activePlayer != null && this.m_5448_() == null && !this.m_5912_()) {
            this.m_21563_().m_24960_(activePlayer, 30.0F, 30.0F);
            this.m_146922_(this.f_20885_);
        }

        // Ends the encounter as soon as the current m_5448_ target reports m_21224_, whichever
        // player that is.
        if (this.m_5448_() != null && this.m_5448_().m_21224_()) {
            stopChaseSound(activePlayer);
            this.m_146870_();
            return;
        }

        // Once the stare has triggered and no dialogue, hide, run or chase timer is active, the
        // rest of the tick is skipped; the encounter then waits for a public schedule or start
        // method to set a timer.
        if (this.eventTriggered && this.runCountdown == 0 && this.hideCountdown == 0 && this.dialogueTimer == 0 && this.chaseDurationTicks < 0) {
            return;
        }

        // Detection takes the nearest player within 15.0 only if it is a ServerPlayer and
        // m_142582_ holds. The music starts at most once while musicStarted stays true, and
        // resetState clears that flag.
        if (activePlayer == null && !this.eventTriggered) {
            Player nearest = this.m_9236_().m_45930_(this, 15.0D);
            if (nearest instanceof ServerPlayer sp && this.m_142582_(sp)) {
                activePlayer = sp;
                stareTicks = 0;
                if (!musicStarted) {
                    playGlobalSound(activePlayer, ModSounds.GOATEVIL_MUSIC, 1.0F);
                    musicStarted = true;
                }
            }
        } else if (activePlayer != null && !this.eventTriggered) {
            // The encounter is dropped and every field reset when the player has m_21224_ true or
            // m_20270_ exceeds 20.0, which is wider than the 15.0 used to pick them.
            if (activePlayer.m_21224_() || this.m_20270_(activePlayer) > 20.0D) {
                resetState();
                return;
            }

            // Example: 60 ticks of sight, counted across gaps, set eventTriggered, cut lifeTicks
            // to 1200 and start the first dialogue; stareTicks then stays at 60.
            if (stareTicks < 60 && this.m_142582_(activePlayer)) {
                stareTicks++;
                if (stareTicks == 60) {
                    this.eventTriggered = true;
                    this.lifeTicks = 1200; 
                    triggerFirstDialogue();
                }
            }
        }

        // Runs executeDelayedTask on the exact tick the timer reaches 0; a step may set
        // dialogueTimer again to chain the next one.
        if (dialogueTimer > 0) {
            dialogueTimer--;
            if (dialogueTimer == 0) executeDelayedTask();
        }

        // Example: from 200, the subtitle shows 9S at 180 down to 1S at 20. At 0 it runs
        // checkHideShelter and calls m_146870_ whether or not the shelter passes.
        if (hideCountdown > 0) {
            hideCountdown--;
            int secondsLeft = hideCountdown / 20;
            if (hideCountdown % 20 == 0) {
                if (secondsLeft > 0) showSubtitle(activePlayer, "§c" + secondsLeft + "S");
                else {
                    checkHideShelter(activePlayer);
                    hideCountdown = 0;
                    stopChaseSound(activePlayer);
                    this.m_146870_();
                }
            }
        }

        // Example: startRunCountdown shows 5S at 100, this branch shows 4S at 80 down to 1S at 20,
        // and at 0 the chase starts; nothing is sent between multiples of 20.
        if (runCountdown > 0) {
            runCountdown--;
            int secondsLeft = runCountdown / 20;
            if (runCountdown % 20 == 0) {
                if (secondsLeft > 0) showSubtitle(activePlayer, "§c" + secondsLeft + "S");
                else {
                    startRunningAttack();
                    runCountdown = 0;
                }
            }
        }
    }

    /**
     * Stops the stare music before the first voice line, then waits 80 ticks before step 0 sends
     * S2COpenDialoguePacket with choice 0.
     */
    private void triggerFirstDialogue() {
        if (ModSounds.GOATEVIL_MUSIC.isPresent() && activePlayer != null) {
            activePlayer.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.GOATEVIL_MUSIC.get().m_11660_(), SoundSource.RECORDS));
        }
        
        playGlobalSound(activePlayer, ModSounds.TORMENTOR_VOICE1, 1.0F);
        showSubtitle(activePlayer, "§cDo you remember me?");
        dialogueTimer = 80;
        delayedTaskType = 0;
    }

    /**
     * Each public step first sets activePlayer to the given player, replacing any earlier one, so
     * later sounds and subtitles reach them. This step leads to step 1 after 80 ticks.
     */
    public void scheduleSecondChoice(ServerPlayer player) {
        this.activePlayer = player;
        playGlobalSound(player, ModSounds.TORMENTOR_VOICE_2, 1.0F);
        showSubtitle(player, "§cYou're no longer inside your house...");
        dialogueTimer = 80;
        delayedTaskType = 1;
    }

    /**
     * Blanks the subtitle, then after 60 ticks and another 100 (160 in all) plays the window line
     * and ends the encounter through steps 2 and 3.
     */
    public void scheduleNoOutcome(ServerPlayer player) {
        this.activePlayer = player;
        showSubtitle(player, "");
        dialogueTimer = 60; 
        delayedTaskType = 2;
    }

    /**
     * Sets no dialogueTimer; m_8107_ counts down the 100 ticks and calls startRunningAttack at 0.
     */
    public void startRunCountdown(ServerPlayer player) {
        this.activePlayer = player;
        showSubtitle(player, "§c5S");
        runCountdown = 100;
    }

    /**
     * The voice line waits 80 ticks, then step 4 sets hideCountdown to 200, so the shelter check
     * falls 280 ticks after this call.
     */
    public void startHideSequence(ServerPlayer player) {
        this.activePlayer = player;
        playGlobalSound(player, ModSounds.TORMENTOR_VOICE4, 1.0F);
        showSubtitle(player, "§cI'll give you 10 seconds to hide");
        dialogueTimer = 80;
        delayedTaskType = 4;
    }

    /**
     * Runs once, when dialogueTimer reaches 0. With no active player it does nothing, and the
     * pending step is lost because the timer is already 0.
     */
    private void executeDelayedTask() {
        if (activePlayer == null) return;
        if (delayedTaskType == 0) {
            showSubtitle(activePlayer, "");
            // The packet carries this entity's m_19879_ and the choice index 0, sent only to the
            // active player.
            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> activePlayer),
                new S2COpenDialoguePacket(this.m_19879_(), 0)
            );
        } else if (delayedTaskType == 1) {
            showSubtitle(activePlayer, "");
            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> activePlayer),
                new S2COpenDialoguePacket(this.m_19879_(), 1)
            );
        } else if (delayedTaskType == 2) {
            playGlobalSound(activePlayer, ModSounds.TORMENTOR_VOICE3, 1.0F);
            showSubtitle(activePlayer, "§cI'm the one who was at your window");
            // Chains into step 3 after another 100 ticks.
            dialogueTimer = 100;
            delayedTaskType = 3;
        } else if (delayedTaskType == 3) {
            // The final step applies f_19610_ for 300 ticks, then stops the chase sound and calls
            // m_146870_.
            activePlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 300, 0, false, false));
            showSubtitle(activePlayer, "");
            stopChaseSound(activePlayer);
            this.m_146870_();
        } else if (delayedTaskType == 4) {
            showSubtitle(activePlayer, "");
            // Hands off to the per-tick countdown in m_8107_.
            hideCountdown = 200;
        }
    }

    /**
     * Runs when the hide countdown ends. The player gets m_6074_ only when a roof, walls or floor
     * is missing, and the caller calls m_146870_ either way.
     */
    private void checkHideShelter(ServerPlayer player) {
        showSubtitle(player, "");
        BlockPos playerPos = player.m_20183_();
        boolean hasRoof = false, hasWalls = false, hasFloor = false;
        // Scans 13×13×13 = 2197 positions. A block over the player's own column is a roof, one
        // under it a floor, and one beside it at the player's feet or head a wall; they need not
        // enclose the player.
        for(int x = -6; x <= 6; x++) {
            for(int y = -6; y <= 6; y++) {
                for(int z = -6; z <= 6; z++) {
                    BlockPos checkPos = playerPos.m_7918_(x, y, z);
                    // Any position where m_46859_ is false counts. The floor test accepts y below
                    // 0 in any column of the cube, so a single block at (5, -6, 5) is enough.
                    if(!this.m_9236_().m_46859_(checkPos)) {
                        if(y > 0 && x == 0 && z == 0) hasRoof = true;
                        if(y < 0) hasFloor = true;
                        if((x != 0 || z != 0) && (y == 0 || y == 1)) hasWalls = true;
                    }
                }
            }
        }
        
        // Example: standing in open air with ground below gives a floor but no roof, so m_6074_ is
        // called on the player.
        if(!hasRoof || !hasWalls || !hasFloor) {
            player.m_6074_(); 
            stopChaseSound(player);
            this.m_146870_();
        }
    }

    /**
     * Turns the countdown into a chase, falling back to a ServerPlayer m_5448_ target when
     * activePlayer is null. chaseDurationTicks becomes 600 even with no target, which also stops
     * the early return in m_8107_ from skipping the chase.
     */
    private void startRunningAttack() {
        this.m_20331_(true);
        this.m_21561_(true);
        
        ServerPlayer targetPlayer = activePlayer;
        if (targetPlayer == null && this.m_5448_() instanceof ServerPlayer sp) {
            targetPlayer = sp;
            this.activePlayer = targetPlayer;
        }
        
        if (targetPlayer != null) {
            showSubtitle(targetPlayer, "");
            // Applies f_216964_ for 300 ticks, seeds lastKnownPlayerPos and plays the chase sound
            // at once, with the next replay 200 ticks later.
            targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 300, 0, false, false));
            this.lastKnownPlayerPos = targetPlayer.m_20183_();
            
            playGlobalSound(targetPlayer, ModSounds.SMILER_CHASE, 2.0F);
            this.chaseSoundTimer = 200;
        }
        
        this.chaseDurationTicks = 600;
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4D, true));
        
        if (targetPlayer != null) {
            this.m_6710_(targetPlayer);
            this.m_21573_().m_5624_(targetPlayer, 1.4D); 
        }
    }

    /**
     * Sends a ClientboundSoundPacket only through this player's f_8906_, placed at the player in
     * SoundSource.RECORDS with pitch 1.0 and a seed from m_217043_(). It does nothing when the
     * player or registry object is null, the object is absent, or it has no holder.
     */
    private void playGlobalSound(ServerPlayer player, RegistryObject<SoundEvent> soundObj, float volume) {
        if (player != null && soundObj != null && soundObj.isPresent()) {
            soundObj.getHolder().ifPresent(holder -> 
                player.f_8906_.m_9829_(new ClientboundSoundPacket(
                    holder, 
                    SoundSource.RECORDS, 
                    player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                    volume, 1.0F, player.m_217043_().m_188505_()
                ))
            );
        }
    }

    /**
     * Zeroes chaseSoundTimer so m_8107_ stops replaying the sound, then sends a stop packet for it
     * in RECORDS. With a null player even the timer is left as it was.
     */
    private void stopChaseSound(ServerPlayer player) {
        if (player != null) {
            this.chaseSoundTimer = 0;
            if (ModSounds.SMILER_CHASE.isPresent()) {
                player.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.SMILER_CHASE.get().m_11660_(), SoundSource.RECORDS));
            }
        }
    }

    /**
     * Sends an empty title followed by the given text as the subtitle; callers pass "" to blank
     * the previous line.
     */
    private void showSubtitle(ServerPlayer player, String text) {
        if (player == null) return;
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(text)));
    }

    /**
     * Called when the chosen player dies or moves out of range before the stare triggers. It
     * restores each field to its declared starting value and sets m_20331_ and m_21561_ to false,
     * so the next nearby player starts a fresh encounter.
     */
    private void resetState() {
        stopChaseSound(activePlayer);
        // The stare's music is stopped too, so that the next stare does not start a second copy.
        if (activePlayer != null) {
            activePlayer.f_8906_.m_9829_(new ClientboundStopSoundPacket(ModSounds.GOATEVIL_MUSIC.get().m_11660_(), SoundSource.RECORDS));
        }
        this.activePlayer = null;
        this.stareTicks = 0;
        this.dialogueTimer = 0;
        this.hideCountdown = 0;
        this.runCountdown = 0;
        this.delayedTaskType = -1;
        this.musicStarted = false;
        this.eventTriggered = false;
        this.lifeTicks = 2400;
        this.chaseSoundTimer = 0;
        this.chaseDurationTicks = -1;
        this.lastKnownPlayerPos = null;
        this.m_20331_(false);
        this.m_21561_(false);
    }
}
