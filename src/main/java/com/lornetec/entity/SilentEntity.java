/*
 * Defines a hostile GeckoLib-animated mob that lives for at most 800 ticks and stalks one player.
 * Each tick, the server first runs a one-time sound and effect broadcast and checks the lifetime
 * limit. Both sides then pick a target player and turn the body toward it. After that, only the
 * server runs the chase: stall detection, gaze tracking, choosing a destination, then steering
 * velocity directly when the player is in sight or pathfinding when not, and attacking in reach.
 * The synced ATTACKING flag feeds the animation controller, and the grace flag and hiding-spot
 * memory persist through NBT.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

@ParametersAreNonnullByDefault
public class SilentEntity extends Monster implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Synced flag set when an attack lands and cleared when attackAnimationTicks reaches zero; the
     * animation controller reads it on the client.
     */
    private static final EntityDataAccessor<Boolean> ATTACKING = SynchedEntityData.m_135353_(SilentEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Counts down from 20 after each attack; reaching zero clears ATTACKING.
     */
    private int attackAnimationTicks = 0;
    /**
     * Guards the one-time grace broadcast; it is saved to NBT so a reload does not replay it.
     */
    private boolean hasPlayedGrace = false;

    public float clientHeadYaw = 0.0f;
    public float clientHeadPitch = 0.0f;

    /**
     * Persistent server-side target, replaced only when it is null, dead or in another level.
     */
    private Player activePlayer = null; 
    /**
     * Followed when there is no live active player, and cleared once within a squared distance of
     * 2.0.
     */
    private Vec3 ultimaPosicionConocida = null; 
    /**
     * The active player's velocity from the latest tick, used both for lead prediction and to
     * detect the player standing still.
     */
    private Vec3 vectorInerciaJugador = Vec3.f_82478_; 
    /**
     * Holds at most 5 distinct block positions where the player stood still, evicting the oldest
     * first; when searching, the newest is visited first.
     */
    private final List<BlockPos> memoriaEscondites = new ArrayList<>(); 
    
    /** 
     * Variable de decisión: Mide cuántos ticks lleva el jugador mirándole fijamente.
     * Si el valor supera 4, la entidad decide flanquear en vez de encararle.
     */
    private int ticksMiradoFijamente = 0;
    /**
     * Pathfinding is reissued, then skipped for 5 ticks, so it runs at most once every 6 ticks of
     * the out-of-sight branch.
     */
    private int pathCooldown = 0;
    /**
     * Set to 30 after each attack and only decremented while a live active player exists.
     */
    private int attackCooldown = 0;
    /**
     * Sampled every 4 ticks; ticksSinMoverse counts consecutive samples moving less than about
     * 0.22 blocks (squared 0.05) while a path or a player is active, and a count above 3 (about 16
     * ticks) triggers a random jitter destination.
     */
    private Vec3 ultimaPosicionMantenida = Vec3.f_82478_;
    private int ticksSinMoverse = 0;

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("walk");

    public SilentEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // A zero malus for these path types lets the pathfinder route through honey, trapdoors,
        // danger and damage blocks, lava and water as freely as through open ground.
        this.m_274367_(2.5f); 
        this.m_21441_(BlockPathTypes.STICKY_HONEY, 0.0F);
        this.m_21441_(BlockPathTypes.TRAPDOOR, 0.0F);
        this.m_21441_(BlockPathTypes.DANGER_OTHER, 0.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_OTHER, 0.0F);
        this.m_21441_(BlockPathTypes.LAVA, 0.0F);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
    }

    /**
     * Only floating and looking at players within 20 blocks are goals; all chasing is done by hand
     * in the tick method.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 20.0F));
    }

    /**
     * Registers ATTACKING with a default of false, so the accessor exists before any get or set.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACKING, false);
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }
    
    public boolean m_6673_(DamageSource source) { return true; }

    /**
     * Attack takes priority over walking, and walking is chosen when the squared horizontal
     * velocity exceeds 0.001; the 4 is the transition length between animations.
     */
    public void registerControllers(@NotNull AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main_controller", 4, (state) -> {
            if (this.f_19804_.m_135370_(ATTACKING)) return state.setAndContinue(ATTACK_ANIM);
            if (this.m_20184_().m_165925_() > 0.001) return state.setAndContinue(WALK_ANIM);
            return state.setAndContinue(IDLE_ANIM);
        }));
    }
    
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
    
    @Override
    public void m_7023_(@NotNull Vec3 travelVector) { 
        super.m_7023_(travelVector); 
    }

    /**
     * The per-tick update; the ordering below matters because the body yaw set for both sides runs
     * before the server-only early return.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();

        if (!this.m_9236_().m_5776_()) {
            // Runs once, from the second tick on, for every player in the level.
            if (!this.hasPlayedGrace && this.f_19797_ >= 2) {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    for (ServerPlayer player : serverLevel.m_6907_()) {
                        if (ModSounds.GRACE_SOUND.isPresent()) {
                            // Sent to this player alone, so that each player hears it once.
                            player.m_6330_(ModSounds.GRACE_SOUND.get(), SoundSource.HOSTILE, 1000.0f, 1.0f);
                        }
                        // Distance uses the entity's X and Z with the player's own Y, so only
                        // horizontal distance counts; 625 is 25 squared, so players within 25
                        // blocks get a 400-tick effect at amplifier 0.
                        double distSqr = player.m_20238_(new Vec3(this.m_20185_(), player.m_20186_(), this.m_20189_()));
                        if (distSqr <= 625.0) {
                            player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 400, 0, false, true));
                        }
                    }
                }
                this.hasPlayedGrace = true;
            }
            // Removal here also triggers the stop-sound broadcast in the removal override.
            if (this.f_19797_ >= 800) { this.m_146870_(); return; }
        }

        // Acquires the nearest living player within 48 blocks whenever the current one is lost,
        // seeding the last known position.
        if (this.activePlayer == null || !this.activePlayer.m_6084_() || this.activePlayer.m_9236_() != this.m_9236_()) {
            Player nearest = this.m_9236_().m_45930_(this, 48.0);
            if (nearest != null && nearest.m_6084_()) {
                this.activePlayer = nearest;
                this.ultimaPosicionConocida = nearest.m_20182_(); 
            }
        }

        // The client has no server-chosen target, so it uses the nearest player each tick; the
        // server keeps activePlayer so the target does not flip between players.
        Player targetPlayer = this.m_9236_().m_5776_() ? this.m_9236_().m_45930_(this, 48.0) : this.activePlayer;

        if (targetPlayer != null && !targetPlayer.m_21224_()) {
            double dx = targetPlayer.m_20185_() - this.m_20185_();
            double dz = targetPlayer.m_20189_() - this.m_20189_();
            
            // atan2 gives the angle from +X, and subtracting 90 converts it to yaw; for a player
            // due +Z, atan2(1, 0) is 90°, giving yaw 0. The wrapped difference is closed by 45%
            // per tick, so a 100° gap turns 45° at once.
            float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            float diff = Mth.m_14177_(targetYaw - this.m_146908_());
            this.m_146922_(this.m_146908_() + diff * 0.45F); 
            
            // Body and head yaw are copied from the new yaw so all three start from the same
            // heading.
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.m_146908_();
        }

        // Everything below is server-only movement and combat.
        if (this.m_9236_().m_5776_()) return;

        if (this.f_19797_ % 4 == 0) {
            if (this.m_20182_().m_82557_(ultimaPosicionMantenida) < 0.05 && (!this.m_21573_().m_26571_() || this.activePlayer != null)) {
                this.ticksSinMoverse++;
            } else {
                this.ticksSinMoverse = 0;
            }
            this.ultimaPosicionMantenida = this.m_20182_();
        }

        // When the countdown hits zero the flag is cleared, so the controller falls back to walk
        // or idle.
        if (this.attackAnimationTicks > 0) {
            this.attackAnimationTicks--;
            if (this.attackAnimationTicks == 0) this.f_19804_.m_135381_(ATTACKING, false);
        }

        if (this.activePlayer != null && this.activePlayer.m_6084_()) {
            Vec3 posTarget = this.activePlayer.m_20182_();
            this.ultimaPosicionConocida = posTarget;
            this.vectorInerciaJugador = this.activePlayer.m_20184_(); 
            
            // A squared speed under 0.005 (about 0.07 blocks per tick) marks the player's current
            // block as a hiding spot.
            if (this.vectorInerciaJugador.m_82556_() < 0.005) {
                BlockPos posActual = this.activePlayer.m_20183_();
                if (!this.memoriaEscondites.contains(posActual)) {
                    if (this.memoriaEscondites.size() >= 5) this.memoriaEscondites.remove(0);
                    this.memoriaEscondites.add(posActual); 
                }
            }

            boolean tieneVisionDirecta = tieneLineaDeVisionDirecta(this, this.activePlayer);
            
            // Detección de persistencia de la mirada
            if (this.f_19797_ % 2 == 0) {
                boolean loEstaMirando = esJugadorMirandoAEntidad(this.activePlayer, this);
                if (loEstaMirando && tieneVisionDirecta) {
                    this.ticksMiradoFijamente++;
                } else {
                    // Si el jugador deja de mirarla, el contador decae
                    this.ticksMiradoFijamente = Math.max(0, this.ticksMiradoFijamente - 1);
                }
            }

            Vec3 destinoFinal;
            // Destination priority: stalled gives a random point within ±2 blocks on X and Z;
            // stared at for more than 4 checks gives a point 3 blocks behind the player's view;
            // otherwise the player's position is led by their velocity.
            if (this.ticksSinMoverse > 3) {
                destinoFinal = this.m_20182_().m_82520_((this.f_19796_.m_188500_() - 0.5) * 4.0, 0.0, (this.f_19796_.m_188500_() - 0.5) * 4.0);
            } 
            // LÓGICA DE FLANQUEO FORZADO: Si lleva mucho tiempo mirándole, reubicación táctica
            else if (this.ticksMiradoFijamente > 4) {
                // Calculamos una ruta directa hacia la espalda del jugador (vector inverso a su mirada)
                Vec3 vectorEspalda = this.activePlayer.m_20252_(1.0F).m_82490_(-3.0); 
                destinoFinal = posTarget.m_82549_(vectorEspalda);
            }
            else {
                // The lead is 3 ticks when sprinting and 1.5 otherwise, so an X velocity of 0.2
                // while sprinting adds 0.6; Y only adds upward velocity, so falling never lowers
                // the target.
                double multAnticipacion = this.activePlayer.m_20142_() ? 3.0 : 1.5;
                double preX = posTarget.f_82479_ + (this.vectorInerciaJugador.f_82479_ * multAnticipacion);
                double preY = posTarget.f_82480_ + (this.vectorInerciaJugador.f_82480_ > 0 ? this.vectorInerciaJugador.f_82480_ : 0.0);
                double preZ = posTarget.f_82481_ + (this.vectorInerciaJugador.f_82481_ * multAnticipacion);
                destinoFinal = new Vec3(preX, preY, preZ);
            }

            // In sight and not stalled, navigation is stopped and velocity is set directly toward
            // the destination.
            if (tieneVisionDirecta && this.ticksSinMoverse <= 3) {
                if (!this.m_21573_().m_26571_()) {
                    this.m_21573_().m_26573_(); 
                }
                
                this.m_21563_().m_24960_(this.activePlayer, 30.0F, 30.0F); 
                
                double pDx = destinoFinal.f_82479_ - this.m_20185_();
                double pDz = destinoFinal.f_82481_ - this.m_20189_();
                double distanceXZ = Mth.m_14116_((float)(pDx * pDx + pDz * pDz));
                
                if (distanceXZ > 0.1) {
                    // Sigilo adaptativo: avanza más despacio mientras el jugador la mira
                    boolean loEstaMirando = esJugadorMirandoAEntidad(this.activePlayer, this);
                    double baseVelocity = loEstaMirando ? 0.38 : 0.48;
                    
                    // Ground speed is 0.38 when watched and 0.48 when not, and 0.15 in the air;
                    // with a lerp factor of 0.5 on the ground, an X velocity of 0 toward a target
                    // of 0.48 becomes 0.24 on the first tick.
                    final double targetSpeed = this.m_20096_() ? baseVelocity : 0.15;
                    double targetX = (pDx / distanceXZ) * targetSpeed;
                    double targetZ = (pDz / distanceXZ) * targetSpeed;
                    double lerpFactor = this.m_20096_() ? 0.5 : 0.1;
                    
                    this.m_20334_(
                        Mth.m_14139_(lerpFactor, this.m_20184_().f_82479_, targetX),
                        this.m_20184_().f_82480_, 
                        Mth.m_14139_(lerpFactor, this.m_20184_().f_82481_, targetZ)
                    );
                }
            } else {
                // Out of sight or stalled, the navigator paths to the destination, more slowly
                // when watched.
                if (this.pathCooldown > 0) {
                    this.pathCooldown--;
                } else {
                    // Si está siendo observada, se mueve más despacio
                    double speedMod = esJugadorMirandoAEntidad(this.activePlayer, this) ? 1.2 : 1.5;
                    this.m_21573_().m_26519_(destinoFinal.f_82479_, destinoFinal.f_82480_, destinoFinal.f_82481_, speedMod);
                    this.pathCooldown = 5;
                }
            }
            
            // Blocked horizontally while on the ground, the vertical velocity is set to 0.42 to
            // hop the obstacle.
            if (this.f_19862_ && this.m_20096_()) this.m_20334_(this.m_20184_().f_82479_, 0.42, this.m_20184_().f_82481_);

            if (this.attackCooldown > 0) this.attackCooldown--;
            double distCuadrada = this.m_20280_(this.activePlayer);
            // Attacks when the squared distance is within attack reach and the cooldown has
            // expired, showing the animation for 20 ticks and waiting 30 before the next attack.
            if (distCuadrada <= this.m_142593_(this.activePlayer) && this.attackCooldown <= 0) {
                this.attackAnimationTicks = 20; 
                this.f_19804_.m_135381_(ATTACKING, true); 
                this.m_7327_(this.activePlayer); 
                this.attackCooldown = 30; 
            }
        } 
        else if (this.ultimaPosicionConocida != null) {
            // With no live player, walks to the last known position; once it is cleared, the next
            // tick falls through to the hiding spots.
            this.m_21573_().m_26519_(this.ultimaPosicionConocida.f_82479_, this.ultimaPosicionConocida.f_82480_, this.ultimaPosicionConocida.f_82481_, 1.25);
            if (this.m_20238_(this.ultimaPosicionConocida) < 2.0) this.ultimaPosicionConocida = null; 
        }
        else if (!this.memoriaEscondites.isEmpty()) {
            // Targets the centre of the newest hiding spot and drops it once within a squared
            // distance of 2.5, then moves on to the next newest.
            BlockPos posEscondite = this.memoriaEscondites.get(this.memoriaEscondites.size() - 1);
            this.m_21573_().m_26519_(posEscondite.m_123341_() + 0.5, posEscondite.m_123342_(), posEscondite.m_123343_() + 0.5, 1.25);
            if (this.m_20275_(posEscondite.m_123341_() + 0.5, posEscondite.m_123342_(), posEscondite.m_123343_() + 0.5) < 2.5) {
                this.memoriaEscondites.remove(posEscondite); 
            }
        }
    }

    /**
     * Casts from eye to eye against block colliders, ignoring fluids and entities; MISS means no
     * block lies between them.
     */
    private boolean tieneLineaDeVisionDirecta(SilentEntity entidad, LivingEntity objetivo) {
        Vec3 desde = entidad.m_146892_();
        Vec3 hasta = objetivo.m_146892_();
        HitResult result = entidad.m_9236_().m_45547_(new ClipContext(
            desde, hasta, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entidad));
        return result.m_6662_() == HitResult.Type.MISS;
    }
    
    // Comprueba si la mirada del jugador apunta hacia la entidad (producto escalar > 0.65)
    private boolean esJugadorMirandoAEntidad(LivingEntity jugador, SilentEntity entidad) {
        // Aims at the entity's feet plus 1.2 rather than its eyes; a dot product above 0.65 means
        // the entity lies within roughly 49° of the player's view direction.
        Vec3 ojos = jugador.m_146892_();
        Vec3 mirada = jugador.m_20252_(1.0F).m_82541_();
        Vec3 haciaEntidad = entidad.m_20182_().m_82520_(0, 1.2, 0).m_82546_(ojos).m_82541_();
        return mirada.m_82526_(haciaEntidad) > 0.65;
    }

    /**
     * After a successful server-side hit that kills the target, the entity removes itself.
     */
    @Override
    public boolean m_7327_(Entity target) {
        boolean success = super.m_7327_(target);
        if (success && !this.m_9236_().m_5776_() && target instanceof LivingEntity living) {
            if (living.m_21224_()) {
                this.m_146870_();
            }
        }
        return success;
    }

    /**
     * On removal for any reason, sends every player in the level a stop for the grace sound on the
     * HOSTILE source, ending the loud sound played at spawn.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel serverLevel) {
            if (ModSounds.GRACE_SOUND.isPresent()) {
                ClientboundStopSoundPacket stopSoundPacket = 
                    new ClientboundStopSoundPacket(ModSounds.GRACE_SOUND.get().m_11660_(), SoundSource.HOSTILE);
                for (ServerPlayer player : serverLevel.m_6907_()) {
                    player.f_8906_.m_9829_(stopSoundPacket);
                }
            }
        }
    }
    
    /**
     * Only the grace flag and hiding spots are saved; the target, cooldowns and counters start
     * fresh after loading.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("HasPlayedGrace", this.hasPlayedGrace);
        ListTag list = new ListTag();
        for (BlockPos pos : this.memoriaEscondites) list.add(NbtUtils.m_129224_(pos));
        compound.m_128365_("MemoriaEscondites", list);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.hasPlayedGrace = compound.m_128471_("HasPlayedGrace");
        // Requires a list tag (type 9) of compounds (type 10); the memory is cleared first so
        // loading replaces it, and it is left untouched when the tag is absent.
        if (compound.m_128425_("MemoriaEscondites", 9)) {
            ListTag list = compound.m_128437_("MemoriaEscondites", 10);
            this.memoriaEscondites.clear();
            for (int i = 0; i < list.size(); i++) this.memoriaEscondites.add(NbtUtils.m_129239_(list.m_128728_(i)));
        }
    }
}
