/*
 * A statue-like monster that stops moving while the nearest player within 64 faces it, and
 * otherwise flanks that player, jumps behind them or attacks. The inner goal writes the shared
 * estaPetrificado flag from how closely the player's look vector points at the statue, and m_8119_
 * reads that flag to zero horizontal motion and skip the block handling. m_8119_ also counts down
 * a server-side lifetime and discards the entity at zero. It runs a one-time spawn effect, opens
 * doors in front and breaks glass-like blocks ahead. m_6673_ returns true for every damage source.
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
     * Written by the goal: true while the player faces the statue, false when they don't or when
     * the goal stops. m_8119_ reads it and can also clear it by chance.
     */
    private boolean estaPetrificado = false;
    /**
     * Set at the end of the first m_8119_ pass, so the spawn sound, message and effect run once
     * per instance.
     */
    private boolean disparoInicialRealizado = false;
    /**
     * Remaining server-side calls of m_8119_; it is decremented before the check, so removal
     * happens on the 800th call.
     */
    private int tiempoDeVida = 800;

    // Sonido de spawn
    private static final SoundEvent SONIDO_SPAWN = SoundEvent.m_262824_(
            ResourceLocation.fromNamespaceAndPath("stalker", "stalker2_sound")
    );

    public StalkerEstatua(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_274367_(1.5f);
    }

    @Override
    protected void m_8099_() {
        // The only goal this class adds, registered with the value 1.
        this.f_21345_.m_25352_(1, new IA_EstatuaAcechadoraSupreme(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Only the server instance counts down. The client instance never reaches the removal
        // here.
        if (!this.m_9236_().m_5776_()) {
            tiempoDeVida--;
            if (tiempoDeVida <= 0) {
                this.m_142687_(Entity.RemovalReason.DISCARDED);
                // Returning right after removal skips the spawn, freeze and block logic for the
                // discarded entity.
                return;
            }
        }

        // May be null when no player is within 64. Both the spawn message and the chance to break
        // the freeze depend on it.
        Player jugadorCercano = this.m_9236_().m_45930_(this, 64.0);

        if (!disparoInicialRealizado) {
            if (this.m_9236_().m_5776_()) {
                // Cast through Object, so that the type is checked only when this line runs, on the
                // client: verifying this class on a dedicated server, which lacks the client's
                // sound classes, does not load them.
                Minecraft.m_91087_().m_91106_().m_120367_(
                        (SoundInstance) (Object) SimpleSoundInstance.m_119755_(SONIDO_SPAWN, 1.0F, 1.0F)
                );
            }

            // The message and the 80-long effect (amplifier 0, both flags false) reach only a
            // ServerPlayer. With no player in range they are skipped for good, because the flag
            // below is set anyway.
            if (!this.m_9236_().m_5776_() && jugadorCercano instanceof ServerPlayer serverPlayer) {
                serverPlayer.f_8906_.m_9829_(
                        new ClientboundSetActionBarTextPacket(
                                Component.m_237113_("§cyou can't run.")
                        )
                );
                jugadorCercano.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
            }

            disparoInicialRealizado = true;
        }

        // 0.005 per call means, on average, one break out of the freeze every 200 calls while a
        // player is near. Until then the statue stays frozen.
        if (this.estaPetrificado) {
            float chancePsicologica = 0.005f;
            // En el cliente o sin jugador cercano sigue siempre petrificado
            if (!this.m_9236_().m_5776_() && jugadorCercano != null && this.f_19796_.m_188501_() < chancePsicologica) {
                this.estaPetrificado = false;
            } else {
                // Zeroes the first and third components of the motion and keeps f_82480_. Rotation
                // is set back to f_19859_ and f_19860_, and the return skips the block handling
                // below while frozen.
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                this.m_146922_(this.f_19859_);
                this.m_146926_(this.f_19860_);
                return;
            }
        }

        if (!this.m_9236_().m_5776_()) {
            // The block one step from the current block position in the m_6350_ direction.
            BlockPos posAdelante = this.m_20183_().m_121945_(this.m_6350_());

            BlockState estadoBloque = this.m_9236_().m_8055_(posAdelante);
            Block bloque = estadoBloque.m_60734_();

            // m_153165_ is called with true only when the state's f_52727_ property is false. A
            // door already in the other state is left alone.
            if (bloque instanceof DoorBlock && !estadoBloque.m_61143_(DoorBlock.f_52727_)) {
                ((DoorBlock) bloque).m_153165_(this, this.m_9236_(), estadoBloque, posAdelante, true);
            }

            // A block of any of these four kinds in front is removed through m_46953_ (drops
            // false) and a sound plays at the statue's position.
            if (bloque instanceof HalfTransparentBlock ||
                    bloque instanceof StainedGlassBlock ||
                    bloque instanceof StainedGlassPaneBlock ||
                    bloque instanceof IronBarsBlock) {
                this.m_9236_().m_46953_(posAdelante, false, this);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11983_, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
        }
    }

    @Override
    public boolean m_6673_(@NotNull DamageSource source) {
        return true;
    }

    /**
     * Three attribute values added on top of the Monster defaults.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22281_, 10.0D);
    }

    /**
     * Claims MOVE and LOOK. m_8036_ stores the nearest living player within 64 as the target,
     * m_8037_ freezes, dodges, flanks, jumps or attacks against it, and m_8041_ clears both the
     * target and the freeze flag.
     */
    private static class IA_EstatuaAcechadoraSupreme extends Goal {
        private final StalkerEstatua estatua;
        private Player jugadorObjetivo;

        public IA_EstatuaAcechadoraSupreme(StalkerEstatua estatua) {
            this.estatua = estatua;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            Player player = estatua.m_9236_().m_45930_(estatua, 64.0D);
            if (player != null && player.m_6084_()) {
                this.jugadorObjetivo = player;
                return true;
            }
            return false;
        }

        @Override
        public void m_8037_() {
            if (jugadorObjetivo == null) return;

            Vec3 vectorMiradaJugador = jugadorObjetivo.m_20252_(1.0f).m_82541_();
            Vec3 vectorHaciaEstatua = new Vec3(
                    estatua.m_20185_() - jugadorObjetivo.m_20185_(),
                    estatua.m_20188_() - jugadorObjetivo.m_20188_(),
                    estatua.m_20189_() - jugadorObjetivo.m_20189_()
            ).m_82541_();

            // Both vectors are unit length, so the dot product is the cosine of the angle between
            // the player's look and the direction from the player's m_20188_ point to the
            // statue's. Above 0.35 means within about 69.5 degrees: looking straight at the statue
            // gives 1.0, a statue directly to the side gives 0.
            double productoPunto = vectorMiradaJugador.m_82526_(vectorHaciaEstatua);

            if (productoPunto > 0.35D) {
                estatua.estaPetrificado = true;
                estatua.m_21573_().m_26573_();

                // Sidestep: with m_6117_ true and a 15% roll, the offset (-z, 0, x) of the look
                // vector, normalized and scaled by 3, moves the statue sideways. For example, a
                // look of (0, 0, 1) gives (-3, 0, 0).
                if (jugadorObjetivo.m_6117_() && estatua.f_19796_.m_188501_() < 0.15f) {
                    Vec3 mirada = jugadorObjetivo.m_20154_();
                    Vec3 lado = new Vec3(-mirada.f_82481_, 0, mirada.f_82479_).m_82541_().m_82490_(3.0D);

                    BlockPos posEscape = BlockPos.m_274561_(estatua.m_20185_() + lado.f_82479_, estatua.m_20186_(),
                            estatua.m_20189_() + lado.f_82481_);

                    // The move happens only if m_46859_ is true for the target block; otherwise
                    // the statue stays where it is.
                    if (estatua.m_9236_().m_46859_(posEscape)) {
                        estatua.m_6021_(posEscape.m_123341_() + 0.5, posEscape.m_123342_(), posEscape.m_123343_() + 0.5);
                    }
                }
            } else {
                estatua.estaPetrificado = false;

                double distancia = estatua.m_20270_(jugadorObjetivo);
                // Checks the block one below the current height, three times the current motion
                // ahead. With motion (0.2, y, 0) at x = 10, the check is made at x = 10.6.
                BlockPos posSueloFuturo = BlockPos.m_274561_(estatua.m_20185_() + estatua.m_20184_().f_82479_ * 3.0,
                        estatua.m_20186_() - 1, estatua.m_20189_() + estatua.m_20184_().f_82481_ * 3.0);

                if (estatua.m_9236_().m_6425_(posSueloFuturo).m_192917_(Fluids.f_76195_) ||
                        estatua.m_9236_().m_46859_(posSueloFuturo)) {
                    estatua.m_21573_().m_26573_();
                }

                // Unless the ground ahead is unsafe, so that the stop above holds this tick: when
                // farther than 15, there is a 15% chance per tick to appear 4 blocks behind
                // the player. Both the spot and the block above it must pass m_46859_. For
                // example, a player at (10, 64, 10) looking along (0, 0, 1) gives (10, 64, 6).
                else if (distancia > 15.0D && estatua.f_19796_.m_188501_() < 0.15f) {
                    Vec3 posicionAtras = jugadorObjetivo.m_20182_().m_82549_(jugadorObjetivo.m_20154_().m_82490_(-4.0D));
                    BlockPos posTarget = BlockPos.m_274561_(posicionAtras.f_82479_, jugadorObjetivo.m_20186_(), posicionAtras.f_82481_);

                    if (estatua.m_9236_().m_46859_(posTarget) && estatua.m_9236_().m_46859_(posTarget.m_7494_())) {
                        estatua.m_6021_(posTarget.m_123341_() + 0.5, posTarget.m_123342_(), posTarget.m_123343_() + 0.5);
                        estatua.m_9236_().m_6263_(null, estatua.m_20185_(), estatua.m_20186_(), estatua.m_20189_(),
                                SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.5F);
                    }
                } else {
                    // Flank point: 2.5 to one side of the player, perpendicular to the look, with
                    // the side chosen by a random boolean. The offset uses the unnormalized look,
                    // so a steep up or down look shortens it. Navigation goes to the player's
                    // height at speed 1.2.
                    Vec3 vectorFlanqueo = jugadorObjetivo.m_20182_().m_82549_(
                            new Vec3(-jugadorObjetivo.m_20154_().f_82481_, 0, jugadorObjetivo.m_20154_().f_82479_)
                                    .m_82490_(estatua.f_19796_.m_188499_() ? 2.5D : -2.5D)
                    );
                    estatua.m_21573_().m_26519_(vectorFlanqueo.f_82479_, jugadorObjetivo.m_20186_(), vectorFlanqueo.f_82481_, 1.2D);
                }

                estatua.m_21563_().m_24960_(jugadorObjetivo, 90.0F, 90.0F);

                // Runs on every call while the statue is not faced, including right after a jump:
                // m_7327_ fires whenever m_262793_ is within m_142593_.
                double distanciaCuadrada = estatua.m_262793_(jugadorObjetivo);
                if (distanciaCuadrada <= estatua.m_142593_(jugadorObjetivo)) {
                    estatua.m_7327_(jugadorObjetivo);
                }
            }
        }

        @Override
        public void m_8041_() {
            // Clearing the flag here keeps the statue from staying frozen once the goal stops.
            estatua.estaPetrificado = false;
            jugadorObjetivo = null;
        }
    }
}
