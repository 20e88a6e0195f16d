/*
 * A stalker mob that stands in place, turns toward nearby players and loops a GeckoLib "stare"
 * animation until a tick budget runs out and it removes itself. On each tick where m_5776_ is
 * false, it checks every player within 32 blocks for a gaze aimed at it and keeps a per-player
 * stare count in stareTicksMap. When a count reaches 100, eventTriggeredMap lets the sequence
 * start only once for that player. The sequence runs on a background thread: a warning title, then
 * a countdown from 10 to 0 with a footstep sound at 5. Finally a task queued back to the server
 * deals Float.MAX_VALUE damage unless isPlayerCovered passes, then removes the entity and resets
 * that player's entries in both maps.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class StalkerObservandoEntity extends PathfinderMob implements GeoEntity {
    /**
     * GeckoLib animation state for this entity, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    
    /**
     * Decremented once per tick in the branch below. At 20 ticks per second, 1200 gives about 60
     * seconds before the entity removes itself.
     */
    private int lifeTicks = 1200; 
    private final HashMap<UUID, Integer> stareTicksMap = new HashMap<>();
    /**
     * Marks players whose sequence has started, so the threshold fires once and not again on every
     * tick the count stays at or above 100. A missing entry counts as false.
     */
    private final HashMap<UUID, Boolean> eventTriggeredMap = new HashMap<>();

    public StalkerObservandoEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.f_19811_ = true; 
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D) 
                .m_22268_(Attributes.f_22279_, 0.0D)  
                .m_22268_(Attributes.f_22278_, 1.0D); 
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // The lower number takes precedence, so facing players within 32 blocks wins over random
        // looking around. The 32 matches the scan radius below.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 32.0F)); 
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with transition length 0 that keeps the "stare" animation looping
        // whatever the entity's state.
        controllers.add(new AnimationController<>(this, "controller", 0, event -> 
            event.setAndContinue(RawAnimation.begin().thenLoop("stare"))
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All counting, removal and the ServerPlayer cast below happen only in this branch.
        if (!this.m_9236_().m_5776_()) {
            // Zeroes the x and z parts of the vector read by m_20184_ and keeps its y part.
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            
            lifeTicks--;
            if (lifeTicks <= 0) {
                this.m_146870_(); 
                // Returning right after removal skips the player scan on the final tick.
                return;
            }

            for (Player player : this.m_9236_().m_6907_()) {
                UUID playerId = player.m_20148_();
                double distSq = this.m_20280_(player);
                
                // 1024 is 32 squared. Players farther than 32 blocks are skipped, so their stare
                // count neither grows nor decays.
                if (distSq <= 1024.0D) {
                    if (isPlayerLookingAtMe(player)) {
                        int ticks = stareTicksMap.getOrDefault(playerId, 0) + 1;
                        stareTicksMap.put(playerId, ticks);
                        
                        // 100 looking ticks, about 5 seconds in total, start the sequence.
                        if (ticks >= 100 && !eventTriggeredMap.getOrDefault(playerId, false)) {
                            eventTriggeredMap.put(playerId, true);
                            startStalkerDoomSequence((ServerPlayer) player);
                        }
                    } else {
                        int currentTicks = stareTicksMap.getOrDefault(playerId, 0);
                        // Looking away removes 2 per tick, and the count never drops below 0.
                        // Example: 60 looking ticks followed by 10 away leave 40, so 60 more
                        // looking ticks are needed.
                        stareTicksMap.put(playerId, Math.max(0, currentTicks - 2));
                    }
                }
            }
        }
    }

    private boolean isPlayerLookingAtMe(Player player) {
        Vec3 playerEyes = player.m_146892_();
        Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
        // Compares the unit look vector with the unit vector from the player's eyes to the
        // entity's vertical midpoint. Their dot product is the cosine of the angle between them.
        Vec3 toEntity = m_20182_().m_82520_(0, m_20206_() / 2.0F, 0).m_82546_(playerEyes).m_82541_();
        double dotProduct = playerLook.m_82526_(toEntity);
        // 0.92 is the cosine of about 23 degrees, so the gaze must point within roughly 23 degrees
        // of the entity's middle.
        return dotProduct > 0.92; 
    }

    // Secuencia de aviso y cuenta atrás en un hilo aparte.
    private void startStalkerDoomSequence(ServerPlayer player) {
        // Runs on its own thread so the sleeps don't hold up ticking. Title packets are sent from
        // this thread, while sound, damage and removal are queued through execute.
        new Thread(() -> {
            try {
                // 1. PRIMERA ANTESALA: 3 segundos (Texto)
                player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 50, 5));
                player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
                player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§cESCONDETE ANTES DE QUE TE ENCUENTRE!")));
                Thread.sleep(3000);

                // 2. CONTADOR REGRESIVO: 10 segundos
                for (int i = 10; i >= 0; i--) {
                    // Each number lasts 2 + 25 + 2 = 29 ticks, a little longer than the one-second
                    // step, so the next number arrives before it fades.
                    player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(2, 25, 2));
                    player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
                    player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§c" + i)));

                    // Al llegar a 5, reproducir los pasos de botas.
                    if (i == 5 && player.m_20194_() != null) {
                        player.m_20194_().execute(() -> {
                            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.PASOS_BOTAS.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
                        });
                    }
                    // There is no sleep after 0, so the judgment follows the last number at once.
                    // The countdown lasts 10 seconds, or 13 including the opening warning.
                    if (i > 0) Thread.sleep(1000);
                }

                // 3. JUICIO FINAL
                if (player.m_20194_() != null) {
                    // Judgment, removal and reset run together in this one queued task, in that
                    // order.
                    player.m_20194_().execute(() -> {
                        // Chequeamos si el jugador se refugió en un techo y paredes.
                        if (!isPlayerCovered(player)) {
                            // Daño letal porque quedó expuesto.
                            player.m_6469_(player.m_269291_().m_269425_(), Float.MAX_VALUE);
                        }
                        
                        // Cualquiera que fuera su destino (muerto o a salvo), nos borramos,
                        // salvo que la entidad ya haya sido eliminada.
                        if(!this.m_213877_()) {
                            this.m_146870_();
                        }
                        
                        // Reseteamos para que pueda volver a mirarme si quiere jugar otra pesadilla.
                        eventTriggeredMap.put(player.m_20148_(), false);
                        // Both entries start again from zero, so a later trigger needs a fresh 100
                        // looking ticks.
                        stareTicksMap.put(player.m_20148_(), 0);
                    });
                }
            } catch (InterruptedException e) {
                // An interrupt during any sleep ends the sequence with no judgment, removal or
                // reset, and the player's triggered flag stays true.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    // Comprueba si el jugador tiene bloques con colisión encima y a su alrededor.
    private boolean isPlayerCovered(ServerPlayer player) {
        Level worldLevel = player.m_9236_();
        // Offsets are measured from the player's block position. Any block with a non-empty
        // collision shape counts, whatever kind it is.
        BlockPos pos = player.m_20183_();
        
        // Verificamos los 2 bloques justos por encima de su cabeza.
        boolean hasRoof = !worldLevel.m_8055_(pos.m_6630_(2)).m_60812_(worldLevel, pos.m_6630_(2)).m_83281_() || 
                          !worldLevel.m_8055_(pos.m_6630_(3)).m_60812_(worldLevel, pos.m_6630_(3)).m_83281_(); 

        // Basta con un bloque con colisión en cualquiera de los cuatro lados.
        boolean hasWalls = !worldLevel.m_8055_(pos.m_122012_()).m_60812_(worldLevel, pos.m_122012_()).m_83281_() ||
                           !worldLevel.m_8055_(pos.m_122019_()).m_60812_(worldLevel, pos.m_122019_()).m_83281_() ||
                           !worldLevel.m_8055_(pos.m_122029_()).m_60812_(worldLevel, pos.m_122029_()).m_83281_() ||
                           !worldLevel.m_8055_(pos.m_122024_()).m_60812_(worldLevel, pos.m_122024_()).m_83281_();

        // Both are required. For example, a block at height 3 plus one solid side returns true,
        // while four walls with nothing at heights 2 or 3 return false.
        return hasRoof && hasWalls;
    }
}
