/*
 * Runs a hostile mob in two phases driven by the counters below: for 200 calls of m_8119_ it holds
 * still, applies an effect once to a nearby player and sends that player action-bar text, then for
 * 600 more calls the IA_OmniscienteSuprema goal chases the nearest player within 64 blocks while
 * doors in front are opened. On the client, a looping track starts once per instance, and its
 * handle is kept in a static field so that m_142687_ can stop it. When the lifetime runs out, or a
 * player is killed, forzarApagadoTotalMundo stops the track for all players through a server
 * command and ends with m_146870_.
 */
package com.lornetec.entity;

import com.lornetec.Stalker1;

import java.util.EnumSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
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
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class StalkerTwixxel extends Monster {

    /**
     * Counts down once per m_8119_ call. While it is positive the mob is frozen and the goal
     * refuses to start, so the chase and the tiempoDeVida countdown begin only once it reaches 0.
     */
    private int tiempoMirando = 200;
    private boolean efectoAplicado = false;
    /**
     * Written by the goal from the target's position and read when no target is set, so the mob
     * keeps heading to where a player was last seen.
     */
    private Vec3 ultimaPosicionJugador = null;
    private int tiempoDeVida = 600;

    private boolean musicaIniciada = false;
    private boolean primerTextoEnviado = false;
    private boolean segundoTextoEnviado = false;

    /**
     * Static, so every instance shares it and it holds only the most recently started loop. It is
     * typed Object so that the field declaration names no client sound class.
     */
    private static Object musicaInstanciaActiva = null;

    public StalkerTwixxel(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_274367_(1.5F);

        this.m_21441_(BlockPathTypes.STICKY_HONEY, 0.0F);
        this.m_21441_(BlockPathTypes.TRAPDOOR, 0.0F);
        this.m_21441_(BlockPathTypes.DANGER_OTHER, 0.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_OTHER, 0.0F);
        this.m_21441_(BlockPathTypes.LAVA, 0.0F);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);

        // Replaces movement with a direct turn-and-walk: each MOVE_TO order is handled in a single
        // call and then becomes WAIT, so navigation has to keep issuing orders for the mob to keep
        // moving.
        this.f_21342_ = new MoveControl(this) {
            @Override
            public void m_8126_() {
                if (this.f_24981_ == MoveControl.Operation.MOVE_TO) {
                    this.f_24981_ = MoveControl.Operation.WAIT;
                    Vec3 vector = new Vec3(this.f_24975_ - this.f_24974_.m_20185_(), this.f_24976_ - this.f_24974_.m_20186_(), this.f_24977_ - this.f_24974_.m_20189_());
                    double longitud = vector.m_82553_();

                    // A target closer than 1e-7 gives no direction to face, so forward input is
                    // zeroed and the order is dropped.
                    if (longitud < 1.0E-7D) {
                        this.f_24974_.m_21564_(0.0F);
                        return;
                    }

                    // Turn straight toward the target without any vertical or jump handling
                    float anguloYaw = (float)(Mth.m_14136_(vector.f_82481_, vector.f_82479_) * (180F / (float) Math.PI)) - 90.0F;
                    // Example: a target straight along +z gives vector (0, 0, 1), atan2(1, 0) = 90
                    // degrees, minus 90 = yaw 0. m_24991_ moves from the current yaw toward that
                    // value with a limit of 90.
                    this.f_24974_.m_146922_(this.m_24991_(this.f_24974_.m_146908_(), anguloYaw, 90.0F));
                    // Speed is the order's factor times the f_22279_ attribute, so with 0.32 from
                    // createAttributes a factor of 1.3 gives 0.416.
                    this.f_24974_.m_7910_((float)(this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_)));
                } else if (this.f_24981_ == MoveControl.Operation.WAIT) {
                    // With no new order, forward input stops, so it does not walk on by itself.
                    this.f_24974_.m_21564_(0.0F);
                }
            }
        };
    }

    @Override
    protected void m_8099_() {
        // Lower numbers come first: floating at 1, then the chase goal, which claims MOVE and
        // LOOK, then looking at players.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new IA_OmniscienteSuprema(this, 1.3));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 64.0F));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        Player jugadorCercano = this.m_9236_().m_45930_(this, 64.0);

        // The flag is set before the call, so the music starts at most once per instance, and only
        // on the client.
        if (this.m_9236_().m_5776_() && !musicaIniciada) {
            musicaIniciada = true;
            ejecutarMusicaCliente();
        }

        if (tiempoMirando > 0) {
            tiempoMirando--;
            // Only horizontal velocity is zeroed and the vertical part is kept, so the mob stays
            // in place but can still fall.
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);

            // Applied once, to the first player found: 400 long, amplifier 0. If no player is in
            // range, it is retried on each call for as long as the watch lasts.
            if (!efectoAplicado && jugadorCercano != null) {
                jugadorCercano.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 400, 0, false, false));
                efectoAplicado = true;
            }

            if (!this.m_9236_().m_5776_() && jugadorCercano instanceof ServerPlayer serverPlayer) {
                // Tested after the decrement: values 199 to 101 send the first line (99 calls) and
                // 100 to 0 send the second (101 calls). Each line is resent on every call rather
                // than once.
                if (tiempoMirando > 100) {
                    serverPlayer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("\u00a7cEl esta aqui...")));
                    primerTextoEnviado = true;
                }

                if (tiempoMirando <= 100) {
                    serverPlayer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("\u00a7cCorre, el no viene a amigar.")));
                    segundoTextoEnviado = true;
                }
            }
        } else {
            // Runs only after the watch, so removal comes 600 calls later, 800 calls after the mob
            // appeared, unless a player is killed first.
            tiempoDeVida--;

            if (tiempoDeVida <= 0) {
                forzarApagadoTotalMundo();
                // Returning skips the door check on the final call.
                return;
            }

            if (!this.m_9236_().m_5776_()) {
                // Open any closed door directly in front
                BlockPos posAdelante = this.m_20183_().m_121945_(this.m_6350_());
                BlockState estadoBloque = this.m_9236_().m_8055_(posAdelante);
                Block bloques = estadoBloque.m_60734_();

                if (bloques instanceof DoorBlock && !estadoBloque.m_61143_(DoorBlock.f_52727_)) {
                    ((DoorBlock) bloques).m_153165_(this, this.m_9236_(), estadoBloque, posAdelante, true);
                }
            }
        }
    }

    private void ejecutarMusicaCliente() {
        SoundManager soundManager = Minecraft.m_91087_().m_91106_();
        // Stops everything in the MUSIC category first, so the loop does not play over other
        // music.
        soundManager.m_120386_(null, SoundSource.MUSIC);
        AbstractTickableSoundInstance loopSound = new AbstractTickableSoundInstance(Stalker1.STALKER_MUSIC.get(), SoundSource.MUSIC, SoundInstance.m_235150_()) {
            {
                this.f_119578_ = false;
                this.f_119579_ = 0;
                this.f_119573_ = 1.0F;
                this.f_119574_ = 1.0F;
                this.f_119582_ = true;
            }
            @Override
            public void m_7788_() {}
        };
        musicaInstanciaActiva = loopSound;
        // Cast through Object, so that the type is checked only when this line runs, on the
        // client: verifying this class on a dedicated server, which lacks the client's sound
        // classes, does not load them.
        soundManager.m_120367_((SoundInstance) (Object) loopSound);
    }

    public void detenerMusicaCliente() {
        // Does nothing on the server or when no loop is stored. Clearing the field makes later
        // calls no-ops.
        if (this.m_9236_().m_5776_() && musicaInstanciaActiva instanceof SoundInstance sound) {
            Minecraft.m_91087_().m_91106_().m_120399_(sound);
            musicaInstanciaActiva = null;
        }
    }

    @Override
    public void m_142687_(@NotNull Entity.RemovalReason reason) {
        super.m_142687_(reason);
        // The stop runs after the superclass removal. Because of its client check, a server-side
        // removal relies on forzarApagadoTotalMundo's command instead.
        detenerMusicaCliente();
    }

    private void forzarApagadoTotalMundo() {
        // The command runs only on the server and only when m_7654_ returns a value, while
        // m_146870_ below runs on both sides.
        if (!this.m_9236_().m_5776_() && this.m_9236_().m_7654_() != null) {
            // The stopsound command runs server-side for all players, because server code cannot
            // reach their clients' sound managers directly. A mob's own source has permission 0,
            // too low for the command, so it runs at permission 4.
            this.m_9236_().m_7654_().m_129892_().m_230957_(this.m_20203_().m_81324_().m_81325_(4), "stopsound @a music stalker:stalker_music");
        }
        this.m_146870_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The f_22279_ value here is the base that the custom move control multiplies.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22281_, 8.0D);
    }

    @Override
    public boolean m_6673_(@NotNull DamageSource source) {
        // Answers true for every damage source.
        return true;
    }

    @Override
    public boolean m_214076_(@NotNull ServerLevel level, @NotNull LivingEntity killedEntity) {
        // The superclass result is passed through unchanged. Only a killed Player ends the mob;
        // other kills do not.
        boolean flag = super.m_214076_(level, killedEntity);
        if (killedEntity instanceof Player) {
            forzarApagadoTotalMundo();
        }
        return flag;
    }

    private static class IA_OmniscienteSuprema extends Goal {
        private final StalkerTwixxel stalker;
        private final double velocidad;

        public IA_OmniscienteSuprema(StalkerTwixxel stalker, double velocidad) {
            this.stalker = stalker;
            this.velocidad = velocidad;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Blocks the chase for the whole watch phase.
            if (stalker.tiempoMirando > 0) return false;
            Player objetivo = stalker.m_9236_().m_45930_(stalker, 64.0);
            if (objetivo != null && objetivo.m_6084_()) {
                // A live player sets the target and refreshes the remembered position. With no
                // player, the goal still runs while a remembered position exists.
                stalker.m_6710_(objetivo);
                stalker.ultimaPosicionJugador = objetivo.m_20182_();
                return true;
            }
            return stalker.ultimaPosicionJugador != null;
        }

        @Override
        public void m_8037_() {
            // Null when the goal started only from a remembered position.
            LivingEntity target = stalker.m_5448_();
            if (target != null) {
                stalker.ultimaPosicionJugador = target.m_20182_();
                // Aim ahead of the target based on its current velocity
                Vec3 vectorMovimiento = target.m_20184_();
                // Leads the target by three times its current velocity. Example: a target at x =
                // 10 moving 0.2 per call in x is aimed at x = 10.6. The y used is the target's
                // current one.
                double multiplicadorAnticipacion = 3.0;
                double preX = target.m_20185_() + (vectorMovimiento.f_82479_ * multiplicadorAnticipacion);
                double preZ = target.m_20189_() + (vectorMovimiento.f_82481_ * multiplicadorAnticipacion);

                stalker.m_21573_().m_26519_(preX, target.m_20186_(), preZ, this.velocidad);
                stalker.m_21563_().m_24960_(target, 90.0F, 90.0F);
                double distanciaCuadrada = stalker.m_262793_(target);
                // The squared distance is checked against m_142593_(target), and m_7327_ is called
                // on every call while the target stays in that range.
                if (distanciaCuadrada <= stalker.m_142593_(target)) {
                    stalker.m_7327_(target);
                }
            } else if (stalker.ultimaPosicionJugador != null) {
                stalker.m_21573_().m_26519_(stalker.ultimaPosicionJugador.f_82479_, stalker.ultimaPosicionJugador.f_82480_, stalker.ultimaPosicionJugador.f_82481_, this.velocidad);
                // The value is squared, so the position counts as reached within about 1.41
                // blocks. Clearing it lets the goal stop on its next check if no player is found.
                if (stalker.m_20238_(stalker.ultimaPosicionJugador) < 2.0D) {
                    stalker.ultimaPosicionJugador = null;
                }
            }
        }

        @Override
        public void m_8041_() {
            // Clearing the target means the next start has to find a player again.
            stalker.m_6710_(null);
        }
    }
}
