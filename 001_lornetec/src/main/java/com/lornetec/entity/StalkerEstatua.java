/*
 * Defines a monster that takes no damage, freezes while a nearby player faces it, and otherwise
 * flanks, teleports behind and strikes that player for a limited number of ticks. Its single goal,
 * added in m_8099_, decides on each run whether the player's view points at it and writes
 * estaPetrificado. The entity's own tick reads that flag to pin velocity and rotation. The tick
 * also fires a one-time sound on the client and a message plus effect on the server, counts down
 * the lifetime, and opens doors or breaks glass-like blocks directly ahead.
 */
package com.lornetec.entity;

import java.util.EnumSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class StalkerEstatua extends Monster {
    /**
     * Set and cleared by the goal's m_8037_ and m_8041_ and read by m_8119_. While it holds, the
     * tick returns early.
     */
    private boolean estaPetrificado = false;
    /**
     * Guards the first-tick sound, message and effect so they happen once, even if no player was
     * near on that tick.
     */
    private boolean disparoInicialRealizado = false;
    /**
     * Counted down only on ticks that are not frozen, so 800 ticks (40 seconds at 20 per second)
     * is a minimum, not a fixed lifespan.
     */
    private int tiempoDeVida = 800;

    private static final SoundEvent SONIDO_SPAWN = SoundEvent.m_262824_(
            ResourceLocation.fromNamespaceAndPath("stalker", "stalker2_sound")
    );

    public StalkerEstatua(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_274367_(1.5F);
    }

    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new IA_EstatuaAcechadoraSupreme(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Looked up every tick with range 64, and null when nobody is that close. Both the
        // first-tick message and the chance to unfreeze depend on it.
        Player jugadorCercano = this.m_9236_().m_45930_(this, 64.0);

        if (!disparoInicialRealizado) {
            // 1. DISPARO SONORO (Solo en el Cliente)
            if (this.m_9236_().m_5776_()) {
                // Cast through Object, so that the type is checked only when this line runs, on the
                // client: verifying this class on a dedicated server, which lacks the client's
                // sound classes, does not load them.
                Minecraft.m_91087_().m_91106_().m_120367_(
                        (SoundInstance) (Object) SimpleSoundInstance.m_119755_(SONIDO_SPAWN, 1.0F, 1.0F)
                );
            }

            // 2. MENSAJE EN LA BARRA DE ACCIÓN Y EFECTO (Solo en el Servidor)
            if (!this.m_9236_().m_5776_() && jugadorCercano instanceof ServerPlayer serverPlayer) {
                serverPlayer.f_8906_.m_9829_(
                        new ClientboundSetActionBarTextPacket(Component.m_237113_("§cyou can't run."))
                );

                // Efecto de 80 ticks sin partículas
                jugadorCercano.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
            }
            disparoInicialRealizado = true;
        }

        if (estaPetrificado) {
            // The statue stays frozen on the client, with no player nearby, or when
            // f_19796_.m_188501_() is not under 0.005. Otherwise the flag is cleared and the tick
            // goes on, though the goal may set it again on its next run.
            if (this.m_9236_().m_5776_() || jugadorCercano == null || !(this.f_19796_.m_188501_() < 0.005f)) {
                // Horizontal velocity is zeroed but vertical velocity is kept, so a frozen statue
                // can still fall. Yaw and pitch are put back to the f_19859_ and f_19860_ values
                // so it does not turn.
                this.m_20334_(0.0, m_20184_().f_82480_, 0.0);
                this.m_146922_(this.f_19859_);
                this.m_146926_(this.f_19860_);
                // Returning here also skips the lifetime countdown and the door and glass
                // handling.
                return;
            } else {
                estaPetrificado = false;
            }
        }

        tiempoDeVida--;
        if (tiempoDeVida <= 0) {
            if (!this.m_9236_().m_5776_()) this.m_142687_(Entity.RemovalReason.DISCARDED);
            return;
        }

        // ABRIR PUERTAS Y ROMPER VIDRIOS
        if (!this.m_9236_().m_5776_()) {
            BlockPos posAdelante = this.m_20183_().m_121945_(this.m_6350_());
            BlockState estadoBloque = this.m_9236_().m_8055_(posAdelante);
            Block bloque = estadoBloque.m_60734_();

            // Only doors whose f_52727_ property is false are passed to m_153165_ with true; a
            // door in the other state is left as is.
            if (bloque instanceof DoorBlock puerta && !estadoBloque.m_61143_(DoorBlock.f_52727_)) {
                puerta.m_153165_(this, this.m_9236_(), estadoBloque, posAdelante, true);
            }
            if (bloque instanceof net.minecraft.world.level.block.HalfTransparentBlock ||
                    bloque instanceof net.minecraft.world.level.block.StainedGlassBlock ||
                    bloque instanceof net.minecraft.world.level.block.StainedGlassPaneBlock ||
                    bloque instanceof net.minecraft.world.level.block.IronBarsBlock) {

                // The sound plays at the statue's own position, not at the removed block.
                this.m_9236_().m_46953_(posAdelante, false, this);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        net.minecraft.sounds.SoundEvents.f_11983_, net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }
    }

    @Override
    public boolean m_6673_(@NotNull DamageSource source) {
        // INMORTALIDAD
        return true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.35)
                .m_22268_(Attributes.f_22281_, 10.0);
    }

    private static class IA_EstatuaAcechadoraSupreme extends Goal {
        private final StalkerEstatua estatua;
        private Player jugadorObjetivo;

        public IA_EstatuaAcechadoraSupreme(StalkerEstatua estatua) {
            this.estatua = estatua;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * Returns true only for a living player within range 64. The stored target is overwritten
         * with the nearest player on every call, so it can switch between players.
         */
        public boolean m_8036_() {
            Player player = estatua.m_9236_().m_45930_(estatua, 64.0);
            if (player != null && player.m_6084_()) {
                this.jugadorObjetivo = player;
                return true;
            }
            return false;
        }

        public void m_8037_() {
            if (this.jugadorObjetivo == null) return;

            Vec3 vectorMiradaJugador = this.jugadorObjetivo.m_20252_(1.0F).m_82541_();
            Vec3 vectorHaciaEstatua = new Vec3(
                    estatua.m_20185_() - jugadorObjetivo.m_20185_(),
                    estatua.m_20188_() - jugadorObjetivo.m_20188_(),
                    estatua.m_20189_() - jugadorObjetivo.m_20189_()
            ).m_82541_();

            // Both vectors go through m_82541_ before m_82526_. Heights come from m_20188_ on both
            // ends, so the test compares where the player looks with the line from the player to
            // the statue.
            double productoPunto = vectorMiradaJugador.m_82526_(vectorHaciaEstatua);

            // MODO PETRIFICADO
            if (productoPunto > 0.35) {
                // If those vectors are unit length, the 0.35 threshold freezes the statue whenever
                // it lies within about 69.5 degrees (acos 0.35) of the view line. Nothing checks
                // line of sight, so blocks in between do not matter.
                estatua.estaPetrificado = true;
                // Navigation is stopped as well, since the flag only pins velocity inside m_8119_.
                estatua.m_21573_().m_26573_();

                // TELETRANSPORTACIÓN LATERAL MIENTRAS EL JUGADOR USA UN OBJETO
                if (this.jugadorObjetivo.m_6117_() && estatua.f_19796_.m_188501_() < 0.15f) {
                    Vec3 mirada = jugadorObjetivo.m_20154_();
                    // (-z, 0, x) is always perpendicular to the look horizontally and is scaled by
                    // 3 after m_82541_. For example, a look of (0, 0, 1) gives (-3, 0, 0), so the
                    // statue jumps 3 blocks along -x.
                    Vec3 lado = new Vec3(-mirada.f_82481_, 0, mirada.f_82479_).m_82541_().m_82490_(3.0);
                    BlockPos posEscape = BlockPos.m_274561_(
                            estatua.m_20185_() + lado.f_82479_,
                            estatua.m_20186_(),
                            estatua.m_20189_() + lado.f_82481_
                    );
                    if (estatua.m_9236_().m_46859_(posEscape)) {
                        estatua.m_6021_(posEscape.m_123341_() + 0.5, posEscape.m_123342_(), posEscape.m_123343_() + 0.5);
                    }
                }

            } else {
                estatua.estaPetrificado = false;

                // EVITAR LAVA Y HUECOS
                double distancia = estatua.m_20270_(this.jugadorObjetivo);
                // Samples one block below where the current velocity would carry the statue in 3
                // ticks. At velocity (0.2, 0, 0) from x 10, that is x 10.6, one block down.
                BlockPos posSueloFuturo = BlockPos.m_274561_(
                        estatua.m_20185_() + (estatua.m_20184_().f_82479_ * 3.0),
                        estatua.m_20186_() - 1.0,
                        estatua.m_20189_() + (estatua.m_20184_().f_82481_ * 3.0)
                );
                if (estatua.m_9236_().m_6425_(posSueloFuturo).m_192917_(net.minecraft.world.level.material.Fluids.f_76195_) ||
                        estatua.m_9236_().m_46859_(posSueloFuturo)) {
                    estatua.m_21573_().m_26573_();
                }

                // TELETRANSPORTACIÓN DE BACKSTAB (none while the ground ahead is unsafe, so the stop
                // above holds this tick)
                else if (distancia > 15.0 && estatua.f_19796_.m_188501_() < 0.15f) {
                    // The point is the player position plus the look scaled by -4. A player at
                    // (10, 64, 10) looking along (0, 0, 1) gives (10, 64, 6); looking downward
                    // shortens the horizontal part.
                    Vec3 posicionAtras = this.jugadorObjetivo.m_20182_().m_82549_(this.jugadorObjetivo.m_20154_().m_82490_(-4.0));
                    BlockPos posTarget = BlockPos.m_274561_(posicionAtras.f_82479_, this.jugadorObjetivo.m_20186_(), posicionAtras.f_82481_);

                    // Both the target block and the one above it must pass m_46859_, a
                    // two-block-tall opening.
                    if (estatua.m_9236_().m_46859_(posTarget) && estatua.m_9236_().m_46859_(posTarget.m_7494_())) {
                        estatua.m_6021_(posTarget.m_123341_() + 0.5, posTarget.m_123342_(), posTarget.m_123343_() + 0.5);
                        estatua.m_9236_().m_6263_(null, estatua.m_20185_(), estatua.m_20186_(), estatua.m_20189_(),
                                net.minecraft.sounds.SoundEvents.f_11852_, net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 0.5f);
                    }
                }
                else {
                    // Aims 2.5 blocks to one side of the player, picked by a fresh coin flip on
                    // each run, so the destination can swap sides from tick to tick.
                    Vec3 vectorFlanqueo = this.jugadorObjetivo.m_20182_().m_82549_(new Vec3(-jugadorObjetivo.m_20154_().f_82481_, 0, jugadorObjetivo.m_20154_().f_82479_).m_82490_(estatua.f_19796_.m_188499_() ? 2.5 : -2.5));
                    estatua.m_21573_().m_26519_(vectorFlanqueo.f_82479_, this.jugadorObjetivo.m_20186_(), vectorFlanqueo.f_82481_, 1.2D);
                }

                // Head turning and the reach check run after any of the three branches, so a
                // teleport and an attack can land on the same tick.
                estatua.m_21563_().m_24960_(this.jugadorObjetivo, 90.0F, 90.0F);
                double distanciaCuadrada = estatua.m_262793_(this.jugadorObjetivo);
                if (distanciaCuadrada <= estatua.m_142593_(this.jugadorObjetivo)) {
                    estatua.m_7327_(this.jugadorObjetivo);
                }
            }
        }

        /**
         * Clearing the flag here lets m_8119_ stop freezing once the goal ends.
         */
        public void m_8041_() {
            estatua.estaPetrificado = false;
            this.jugadorObjetivo = null;
        }
    }
}
