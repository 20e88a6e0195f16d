/*
 * Defines a hostile mob that removes itself after 800 server ticks. It freezes while the nearest
 * player looks toward it, and otherwise flanks, teleports behind and strikes that player. Its
 * single goal tests each tick whether the player is looking toward it and writes the shared
 * estaPetrificado flag. The entity's own tick reads that flag to cancel horizontal motion and hold
 * its rotation. On its first tick it plays a spawn sound on the client and, on the server,
 * messages and applies an 80-tick effect to the nearest player within 64 blocks. While not frozen,
 * the server side opens a closed door or breaks a glass-like block directly ahead.
 */
package com.lornetec.entity;

import java.util.EnumSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class StalkerEstatua extends Monster {

    /**
     * Written by the goal's tick and by the release chance below, read at the start of the freeze
     * logic, and cleared when the goal stops.
     */
    private boolean estaPetrificado = false;
    /**
     * Each side holds its own instance of this flag, so the client sound and the server message
     * each run once.
     */
    private boolean disparoInicialRealizado = false;

    // Temporizador de 40 segundos (800 ticks) para que se autodestruya
    private int tiempoDeVida = 800;

    /**
     * Built from the "stalker" namespace and path "stalker2_sound"; it is only played on the
     * client in the first-tick branch.
     */
    private static final net.minecraft.sounds.SoundEvent SONIDO_SPAWN =
            net.minecraft.sounds.SoundEvent.m_262824_(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("stalker", "stalker2_sound"));

    public StalkerEstatua(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Altura máxima de paso
        this.m_274367_(1.5F);
    }

    @Override
    protected void m_8099_() {
        // Solo tiene la IA suprema para seguir/atacar
        this.f_21345_.m_25352_(1, new IA_EstatuaAcechadoraSupreme(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().m_5776_()) {
            // Counts down on the server only; starting at 800, removal happens on the 800th server
            // tick.
            tiempoDeVida--;
            if (tiempoDeVida <= 0) {
                // Se descarta (tipo DISCARDED, sin soltar items)
                this.m_142687_(RemovalReason.DISCARDED);
                // Returning here skips the spawn effects and block handling on the removal tick.
                return;
            }
        }

        // Null when no player is within 64 blocks; the spawn and freeze branches both handle that
        // case.
        Player jugadorCercano = this.m_9236_().m_45930_(this, 64.0);

        // --- EFECTOS AL SPAWNEAR ---
        if (!disparoInicialRealizado) {
            if (this.m_9236_().m_5776_()) {
                // Cast through Object, so that the type is checked only when this line runs, on the
                // client: verifying this class on a dedicated server, which lacks the client's
                // sound classes, does not load them.
                Minecraft.m_91087_().m_91106_().m_120367_((SoundInstance) (Object) SimpleSoundInstance.m_119755_(SONIDO_SPAWN, 1.0F, 1.0F));
            }
            // With no player in range on the first server tick, the message and effect are skipped
            // for good, because the flag below is set anyway.
            if (!this.m_9236_().m_5776_() && jugadorCercano instanceof ServerPlayer serverPlayer) {
                serverPlayer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("§cyou can't run.")));
                jugadorCercano.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
            }
            disparoInicialRealizado = true;
        }

        // --- LÓGICA DE CONGELAMIENTO (Cada vez que mira) ---
        if (estaPetrificado) {
            // The release roll only happens on the server with a player nearby; the goal sets the
            // flag again on its next tick while the player still looks.
            if (!this.m_9236_().m_5776_() && jugadorCercano != null) {
                // Pequeña probabilidad (0.5%) de salir de la petrificación
                if (this.f_19796_.m_188501_() < 0.005f) {
                    estaPetrificado = false;
                } else {
                    // Keeps the vertical velocity so a frozen statue still falls, and rewrites its
                    // rotation from f_19859_ and f_19860_ so it does not turn.
                    this.m_20334_(0, this.m_20184_().f_82480_, 0);
                    this.m_146922_(this.f_19859_);
                    this.m_146926_(this.f_19860_);
                    // Returning skips door opening and block breaking while frozen.
                    return;
                }
            } else {
                // On the client, or with no player in range, the freeze holds with no chance of
                // release.
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                this.m_146922_(this.f_19859_);
                this.m_146926_(this.f_19860_);
                return;
            }
        }

        // --- INTERACCIÓN CON BLOQUES (ROMPER Y ABRIR) ---
        if (!this.m_9236_().m_5776_()) {
            // Only the single foot-level block one step in the facing direction is examined.
            BlockPos posAdelante = this.m_20183_().m_121945_(this.m_6350_());
            BlockState estadoBloque = this.m_9236_().m_8055_(posAdelante);
            Block bloque = estadoBloque.m_60734_();

            // Acts only when the door's f_52727_ property is false.
            if (bloque instanceof DoorBlock && !estadoBloque.m_61143_(DoorBlock.f_52727_)) {
                ((DoorBlock) bloque).m_153165_(this, this.m_9236_(), estadoBloque, posAdelante, true);
            }

            // The sound plays at the statue's own position, not at the broken block.
            if (bloque instanceof HalfTransparentBlock || bloque instanceof StainedGlassBlock ||
                    bloque instanceof StainedGlassPaneBlock || bloque instanceof IronBarsBlock) {
                this.m_9236_().m_46953_(posAdelante, false, this);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11983_, SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Returns true for every damage source.
     */
    @Override public boolean m_6673_(@NotNull DamageSource s) { return true; }

    /**
     * Sets three attributes to 30, 0.35 and 10 on top of the base monster builder.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.35)
                .m_22268_(Attributes.f_22281_, 10.0);
    }

    /**
     * IA Suprema: se petrifica al ser mirada, se teletransporta y ataca al jugador
     */
    private static class IA_EstatuaAcechadoraSupreme extends Goal {
        private final StalkerEstatua estatua;
        /**
         * Set whenever the goal's start check finds a live player and cleared when the goal stops;
         * the goal's tick does nothing while it is null.
         */
        private Player jugadorObjetivo;

        public IA_EstatuaAcechadoraSupreme(StalkerEstatua estatua) {
            this.estatua = estatua;
            // Claims MOVE and LOOK, so other goals wanting those flags cannot run alongside it.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Re-picks the nearest live player within 64 blocks each time the start test runs.
            Player p = estatua.m_9236_().m_45930_(estatua, 64.0);
            if (p != null && p.m_6084_()) {
                this.jugadorObjetivo = p;
                return true;
            }
            return false;
        }

        @Override
        public void m_8037_() {
            if (this.jugadorObjetivo == null) return;

            Vec3 vistaJugador = this.jugadorObjetivo.m_20252_(1.0F).m_82541_();
            Vec3 aMiMismo = new Vec3(estatua.m_20185_() - jugadorObjetivo.m_20185_(), estatua.m_20188_() - jugadorObjetivo.m_20188_(), estatua.m_20189_() - jugadorObjetivo.m_20189_()).m_82541_();
            // Both vectors are unit length, so dot is the cosine of the angle between the player's
            // view and the statue. Above 0.35 means within about 69.5 degrees; the vector is
            // measured to eye height, so looking up or down counts too.
            double dot = vistaJugador.m_82526_(aMiMismo);

            if (dot > 0.35D) { // El jugador la está mirando
                estatua.estaPetrificado = true;
                // Stopping navigation here keeps any leftover path from pulling the statue while
                // frozen.
                estatua.m_21573_().m_26573_();

                // --- TELETRANSPORTE LATERAL ---
                // Si el jugador está usando un objeto, puede teletransportarse a un costado
                if (this.jugadorObjetivo.m_6117_() && estatua.f_19796_.m_188501_() < 0.15f) {
                    // Rotating the horizontal view (x, z) to (-z, x) gives a sideways vector; a
                    // view of (1, 0, 0) becomes (0, 0, 3) after scaling to 3 blocks.
                    Vec3 mira = this.jugadorObjetivo.m_20154_();
                    // Vector perpendicular a la mirada del jugador, de 3 bloques
                    Vec3 lado = new Vec3(-mira.f_82481_, 0, mira.f_82479_).m_82541_().m_82490_(3.0);
                    BlockPos posEscape = BlockPos.m_274561_(estatua.m_20185_() + lado.f_82479_, estatua.m_20186_(), estatua.m_20189_() + lado.f_82481_);
                    // Only the one target block is tested, not the space above it.
                    if (estatua.m_9236_().m_46859_(posEscape)) {
                        // Adding 0.5 places the statue at the centre of the chosen block.
                        estatua.m_6021_(posEscape.m_123341_() + 0.5, posEscape.m_123342_(), posEscape.m_123343_() + 0.5);
                    }
                }
            } else {
                estatua.estaPetrificado = false;
                double dist = estatua.m_20270_(jugadorObjetivo);

                // Anti-caída
                BlockPos posSueloFuturo = BlockPos.m_274561_(estatua.m_20185_() + estatua.m_20184_().f_82479_ * 3, estatua.m_20186_() - 1, estatua.m_20189_() + estatua.m_20184_().f_82481_ * 3);
                // Probes one block below a point three times the current velocity ahead. With
                // velocity (0.1, 0, 0) that point is 0.3 blocks ahead, and an empty block or the
                // fluid f_76195_ there stops the path.
                if (estatua.m_9236_().m_6425_(posSueloFuturo).m_192917_(Fluids.f_76195_) || estatua.m_9236_().m_46859_(posSueloFuturo)) {
                    estatua.m_21573_().m_26573_();
                }

                // --- TELETRANSPORTE POR ESPALDA --- (none while the ground ahead is unsafe, so the
                // stop above holds this tick)
                else if (dist > 15.0 && estatua.f_19796_.m_188501_() < 0.15f) {
                    // The point lies four blocks behind along the player's full look vector, but
                    // its height is then taken from the player's feet.
                    Vec3 posicionAtras = jugadorObjetivo.m_20182_().m_82549_(jugadorObjetivo.m_20154_().m_82490_(-4.0));
                    BlockPos posTarget = BlockPos.m_274561_(posicionAtras.f_82479_, jugadorObjetivo.m_20186_(), posicionAtras.f_82481_);

                    // Verifica que la posición detrás del jugador esté libre (1 bloque arriba también)
                    if (estatua.m_9236_().m_46859_(posTarget) && estatua.m_9236_().m_46859_(posTarget.m_7494_())) {
                        // Unlike the sideways teleport, this one also requires the block above to
                        // be empty.
                        estatua.m_6021_(posTarget.m_123341_() + 0.5, posTarget.m_123342_(), posTarget.m_123343_() + 0.5);
                        // The sound plays at the new position, with pitch 0.5.
                        estatua.m_9236_().m_6263_(null, estatua.m_20185_(), estatua.m_20186_(), estatua.m_20189_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1f, 0.5f);
                    }
                } else {
                    // The side, 2.5 blocks left or right of the player's view, is re-rolled on
                    // every tick, so the path target can switch sides between ticks.
                    Vec3 vectorFlanqueo = jugadorObjetivo.m_20182_().m_82549_(new Vec3(-jugadorObjetivo.m_20154_().f_82481_, 0, jugadorObjetivo.m_20154_().f_82479_).m_82490_(estatua.f_19796_.m_188499_() ? 2.5 : -2.5));

                    // Se acerca por un flanco del jugador a velocidad 1.2
                    estatua.m_21573_().m_26519_(vectorFlanqueo.f_82479_, jugadorObjetivo.m_20186_(), vectorFlanqueo.f_82481_, 1.2);
                }

                // Runs after all three movement branches, so the statue faces the player whenever
                // it is not frozen.
                estatua.m_21563_().m_24960_(this.jugadorObjetivo, 90.0F, 90.0F);

                // --- ATAQUE ---
                // Ataca si el jugador está al alcance cuerpo a cuerpo
                double distanciaCuadrada = estatua.m_262793_(this.jugadorObjetivo);
                // Attacks only when the squared distance is within the squared reach given by
                // m_142593_ for this player.
                if (distanciaCuadrada <= estatua.m_142593_(this.jugadorObjetivo)) {
                    estatua.m_7327_(this.jugadorObjetivo);
                }
            }
        }

        @Override
        public void m_8041_() {
            // Clearing the flag here keeps a statue whose goal has stopped from staying frozen.
            estatua.estaPetrificado = false;
            this.jugadorObjetivo = null;
        }
    }
}
