package com.lornetec.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * The entity is held still for 200 ticks after it spawns. After that it chases for up to 600
 * ticks, then removes itself.
 */
public class StalkerTwixxel extends Monster {

    // Máquina de Estados
    private int tiempoMirando = 200; // 10 segundos (200 ticks) inmóvil al aparecer
    private boolean efectoAplicado = false;
    private Vec3 ultimaPosicionCognitiva = null; // Memoria para persecución a largo plazo

    // Temporizador de vida (30 segundos = 600 ticks desde que empieza a moverse)
    private int tiempoDeVida = 600;

    private boolean musicaIniciada = false;

    private boolean primerTextoEnviado = false;
    private boolean segundoTextoEnviado = false;

    public StalkerTwixxel(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Altura máxima de paso
        this.m_274367_(2.0F);

        // --- COSTES DE PATHFINDING ---
        // Coste de ruta 0 para estos tipos de bloque
        this.m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0F);
        // A penalty of 0 lets the pathfinder route through open doors, honey, trapdoors, lava,
        // water and damaging blocks as if they were normal ground.
        this.m_21441_(BlockPathTypes.DOOR_OPEN, 0.0F);
        this.m_21441_(BlockPathTypes.STICKY_HONEY, 0.0F);
        this.m_21441_(BlockPathTypes.TRAPDOOR, 0.0F);
        this.m_21441_(BlockPathTypes.DANGER_OTHER, 0.0F);
        this.m_21441_(BlockPathTypes.LAVA, 0.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_OTHER, 0.0F);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);

        // --- CONTROL DE MOVIMIENTO PROPIO ---
        // Gira hacia el destino y fija la velocidad de avance
        this.f_21342_ = new MoveControl(this) {
            @Override
            public void m_8126_() {
                // The operation is reset to WAIT right away, so a single move order is acted on
                // for one tick unless the navigation issues it again.
                if (this.f_24981_ == Operation.MOVE_TO) {
                    this.f_24981_ = Operation.WAIT;
                    Vec3 vector = new Vec3(this.f_24975_ - this.f_24974_.m_20185_(), this.f_24976_ - this.f_24974_.m_20186_(), this.f_24977_ - this.f_24974_.m_20189_());
                    double longitud = vector.m_82553_();
                    // When the target is essentially the current position, forward speed is set to
                    // zero, which avoids turning toward an undefined angle.
                    if (longitud < 1.0E-7D) {
                        this.f_24974_.m_21564_(0.0F);
                        return;
                    }

                    // Ángulo de giro hacia el destino
                    float anguloY = (float)(Mth.m_14136_(vector.f_82481_, vector.f_82479_) * (180F / (float) Math.PI)) - 90.0F;
                    this.f_24974_.m_146922_(this.m_24991_(this.f_24974_.m_146908_(), anguloY, 90.0F));
                    this.f_24974_.m_7910_((float)(this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_)));
                } else if (this.f_24981_ == Operation.WAIT) {
                    // With no new order, forward input stops, so it does not walk on by itself.
                    this.f_24974_.m_21564_(0.0F);
                }
            }
        };
    }

    @Override
    protected void m_8099_() {
        // Solo tiene el chip de acechar y matar
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // Goal priorities: floating comes first, then the chase, then looking at players within 64
        // blocks.
        this.f_21345_.m_25352_(2, new IA_ConsciousPredatorEngine(this, 1.40D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 64.0F));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // May be null. The null checks and instanceof checks below make the phases safe to run
        // with no player nearby.
        Player jugadorCercano = this.m_9236_().m_45930_(this, 64.0);

        if (!this.m_9236_().m_5776_()) {

            // --- FASE 0: LA ENTIDAD APARECE ---
            if (!musicaIniciada && this.f_19797_ >= 2) {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    for (ServerPlayer player : serverLevel.m_6907_()) {
                        // Usamos HOSTILE y pedimos la música registrada; sent to this player alone,
                        // so that each player hears it once
                        player.m_6330_(com.lornetec.Stalker1.STALKER_MUSIC.get(),
                                net.minecraft.sounds.SoundSource.HOSTILE, 1000.0F, 1.0F);
                    }
                }
                musicaIniciada = true;
            }
            // FASE 1: LA MIRADA. Inmóvil mientras dura tiempoMirando
            if (tiempoMirando > 0) {
                tiempoMirando--;
                // Only horizontal velocity is cleared, so gravity still applies while the entity
                // waits.
                this.m_20334_(0, this.m_20184_().f_82480_, 0); // Sin movimiento horizontal

                // Aplica Oscuridad una sola vez al jugador más cercano (64 bloques)
                if (!efectoAplicado && jugadorCercano != null) {
                    // 400 ticks is 20 seconds of the effect, given once to whoever is nearest at
                    // that moment.
                    jugadorCercano.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 400, 0, false, false));
                    efectoAplicado = true;
                }

                // Triggers de Actionbar por tiempo exacto
                if (jugadorCercano instanceof ServerPlayer serverPlayer) {
                    // With 200 ticks to start, the first message goes out in the first waiting
                    // tick. The second goes out once 100 ticks or fewer remain. Each is sent once,
                    // even if the nearest player changes.
                    if (tiempoMirando > 100 && !primerTextoEnviado) {
                        serverPlayer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("§cEl esta aqui...")));
                        primerTextoEnviado = true;
                    }
                    if (tiempoMirando <= 100 && !segundoTextoEnviado) {
                        serverPlayer.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_("§cCorre, el no viene a amigar.")));
                        segundoTextoEnviado = true;
                    }
                }

                // FASE 2: LA PERSECUCIÓN
            } else {
                // The lifetime only counts down after the waiting phase, so the total time before
                // removal is 200 plus 600 ticks.
                tiempoDeVida--;
                if (tiempoDeVida <= 0) {
                    this.m_146870_();
                    return;
                }

                // Trigger Anti-Puertas (Solo se activa durante la persecución, no mientras congela en la mirada inicial)
                ejecutarBrechaAmbiental();
            }
        }
    }

    /**
     * Checks the foot-level block in front of the entity and the blocks one above and one below
     * it. It opens closed non-iron doors, and breaks fragile blocks but the one below, which is the
     * ground.
     */
    private void ejecutarBrechaAmbiental() {
        // Evalúa los 3 bloques de altura delante de él
        BlockPos posCentro = this.m_20183_();
        BlockPos posAdelante = posCentro.m_121945_(this.m_6350_());

        BlockPos[] nodosAEvaluar = {
                posAdelante,                 // Altura de las patas
                posAdelante.m_7494_(), // Altura de la barriga
                posAdelante.m_7495_()  // El suelo delante de él
        };

        for (BlockPos pos : nodosAEvaluar) {
            BlockState estadoBloque = this.m_9236_().m_8055_(pos);
            Block bloque = estadoBloque.m_60734_();

            if (bloque instanceof DoorBlock) {
                // Iron doors are skipped because they are compared by identity with the iron door
                // block.
                boolean esPuertaDeHierro = estadoBloque.m_60734_() == Blocks.f_50166_;
                if (!esPuertaDeHierro) {
                    if (!estadoBloque.m_61143_(DoorBlock.f_52727_)) {
                        // Abre la puerta y retoma la persecución
                        ((DoorBlock) bloque).m_153165_(this, this.m_9236_(), estadoBloque, pos, true);
                        // After opening a door, the path to the current target is recalculated at
                        // speed 1.4.
                        if (this.m_5448_() != null) {
                            this.m_21573_().m_5624_(this.m_5448_(), 1.4);
                        }
                    }
                }
            }

            // Trigger Anti-Cristal/Barreras
            // Siempre rompe cristales/barreras, salvo el suelo (a glass floor stays)
            if (esEstructuraFragil(bloque, estadoBloque) && pos != nodosAEvaluar[2]) {
                // The drop flag is true here, so broken blocks drop their items.
                this.m_9236_().m_46953_(pos, true, this);
                if (this.m_5448_() != null) {
                    // Retoma la persecución tras romper el cristal
                    this.m_21573_().m_5624_(this.m_5448_(), 1.4);
                }
            }
        }
    }

    private boolean esEstructuraFragil(Block bloque, BlockState estado) {
        // The last case matches a block in the tag only if its name text contains "glass". This
        // relies on the display text, so it depends on the language.
        return bloque instanceof GlassBlock ||
                bloque instanceof StainedGlassBlock ||
                bloque instanceof IronBarsBlock ||
                bloque instanceof StainedGlassPaneBlock ||
                (estado.m_204336_(BlockTags.f_13049_) && bloque.m_49954_().getString().toLowerCase().contains("glass"));
    }

    @Override
    public void m_142687_(@org.jetbrains.annotations.NotNull net.minecraft.world.entity.Entity.RemovalReason razon) {
        // The parent removal runs first. Then a stop-sound packet for the music on the HOSTILE
        // channel goes to every player in the level, and this happens for every removal reason.
        super.m_142687_(razon);
        // Detiene la música para todos los jugadores del nivel
        if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel serverLevel) {
            net.minecraft.network.protocol.game.ClientboundStopSoundPacket cancelPacket = new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(com.lornetec.Stalker1.STALKER_MUSIC.get().m_11660_(), net.minecraft.sounds.SoundSource.HOSTILE);
            for (ServerPlayer player : serverLevel.m_6907_()) {
                player.f_8906_.m_9829_(cancelPacket);
            }
        }
    }

    /**
     * Attributes are 20 health, 0.36 speed and 8 attack damage. The follow range is set to 64, to
     * match the 64-block player searches.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.36)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22277_, 64.0); // Rango de seguimiento largo
    }

    @Override
    public boolean m_6673_(@NotNull DamageSource source) {
        // Returns true for every damage source.
        return true; // Inmune a todo daño
    }

    @Override
    public boolean m_214076_(@org.jetbrains.annotations.NotNull net.minecraft.server.level.ServerLevel level, @org.jetbrains.annotations.NotNull LivingEntity killedEntity) {
        // After the first player it kills, the entity removes itself. The parent's result is still
        // returned.
        boolean flag = super.m_214076_(level, killedEntity);
        if (killedEntity instanceof Player) {
            this.m_146870_(); // "Misión cumplida, mata a uno y luego desaparece"
        }
        return flag;
    }

    // ================================================================
    // IA COGNITIVA: persecución con memoria de la última posición
    // ================================================================
    // Goal de IA, el cerebro
    private static class IA_ConsciousPredatorEngine extends Goal {
        private final StalkerTwixxel stalker;
        private final double velocidadBase;

        private int contadorBloqueoFisico = 0;
        private Vec3 ultimaPosicionVectorial = Vec3.f_82478_;

        private int ticksEnModoFlanqueo = 0;


        public IA_ConsciousPredatorEngine(StalkerTwixxel stalker, double velocidadBase) {
            this.stalker = stalker;
            this.velocidadBase = velocidadBase;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {

            // The goal cannot start during the waiting phase, even if a player is close.
            if (stalker.tiempoMirando > 0) return false;

            Player objetivo = stalker.m_9236_().m_45930_(stalker, 64.0);

            if (objetivo != null && objetivo.m_6084_()) {
                stalker.m_6710_(objetivo);
                stalker.ultimaPosicionCognitiva = objetivo.m_20182_();
                return true;
            }
            // With no living player in range, the goal still runs if a last known position is
            // stored.
            return stalker.ultimaPosicionCognitiva != null; // Seguir lo último que vio
        }

        @Override
        public void m_8037_() {
            // The target is set in the start check. It can die or be cleared afterwards, which is
            // why it is checked again here.
            LivingEntity target = stalker.m_5448_();

            if (target != null && target.m_6084_()) {
                // Actualizar rastro cognitivo en vivo
                stalker.ultimaPosicionCognitiva = target.m_20182_();

                // Evalúa si el jugador está mirando al stalker
                boolean jugadorLoMiraDirectamente = jugadorMiraAlStalker(target, stalker);

                // Predicción vectorial de hacia dónde huye el jugador
                Vec3 velocidadObjetivo = target.m_20184_();
                // Menos anticipación si el jugador lo mira, más si no lo ve
                double factorAnticipacion = jugadorLoMiraDirectamente ? 1.5D : 3.2D;

                // Leads the target by its velocity times a factor. For example, with a velocity of
                // 0.2 blocks per tick on x, the lead is 0.3 blocks when the player is looking and
                // 0.64 when not.
                double destinoX = target.m_20185_() + velocidadObjetivo.f_82479_ * factorAnticipacion;
                double destinoZ = target.m_20189_() + velocidadObjetivo.f_82481_ * factorAnticipacion;

                // Entre los ticks 100 y 160 del ciclo se desvía hacia un flanco (ángulo perpendicular)
                ticksEnModoFlanqueo++;
                // The counter runs from 0 to 161, and flanking is active on counts 101 through
                // 161. The offset is 3 blocks, 90 degrees counterclockwise from the line from
                // stalker to target.
                if (ticksEnModoFlanqueo > 100) {
                    double anguloFlanco = Math.atan2(target.m_20189_() - stalker.m_20189_(), target.m_20185_() - stalker.m_20185_()) + (Math.PI / 2.0D);
                    destinoX += Math.cos(anguloFlanco) * 3.0D;
                    destinoZ += Math.sin(anguloFlanco) * 3.0D;

                    // Reinicia el ciclo de flanqueo tras 160 ticks
                    if (ticksEnModoFlanqueo > 160) {
                        ticksEnModoFlanqueo = 0;
                    }
                }

                // Más lento si el jugador lo mira, más rápido si no
                double multiplicadorVelocidad = jugadorLoMiraDirectamente ? this.velocidadBase * 0.95D : this.velocidadBase * 1.15D;
                stalker.m_21573_().m_26519_(destinoX, target.m_20186_(), destinoZ, multiplicadorVelocidad);

                stalker.m_21563_().m_24960_(target, 90.0F, 90.0F);

                // Detección de atasco: compara el desplazamiento desde el tick anterior
                double deltaDesplazamiento = stalker.m_20182_().m_82557_(this.ultimaPosicionVectorial);
                this.ultimaPosicionVectorial = stalker.m_20182_();

                if (deltaDesplazamiento < 0.0008D) {
                    this.contadorBloqueoFisico++;

                    // Tras más de 6 ticks sin moverse, salta y va directo al objetivo
                    if (this.contadorBloqueoFisico > 6) {
                        stalker.m_21569_().m_24901_();

                        // Ruta directa al objetivo a 1.35x la velocidad base
                        stalker.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), this.velocidadBase * 1.35D);
                        this.contadorBloqueoFisico = 0;
                    }
                } else {
                    this.contadorBloqueoFisico = 0;
                }

                // Atacar al contacto
                double distanciaCuadradaAtaque = stalker.m_262793_(target);
                if (distanciaCuadradaAtaque <= stalker.m_142593_(target)) {
                    stalker.m_7327_(target);
                }

            } else if (stalker.ultimaPosicionCognitiva != null) {
                // Sin objetivo vivo, pero todavía recuerda la última coordenada conocida y va hacia ella
                stalker.m_21573_().m_26519_(
                        stalker.ultimaPosicionCognitiva.f_82479_,
                        stalker.ultimaPosicionCognitiva.f_82480_,
                        stalker.ultimaPosicionCognitiva.f_82481_,
                        this.velocidadBase
                );

                // Al llegar a la última posición conocida, la olvida
                if (stalker.m_20238_(stalker.ultimaPosicionCognitiva) < 1.5D) {
                    stalker.ultimaPosicionCognitiva = null;
                }
            }
        }

        private boolean jugadorMiraAlStalker(LivingEntity player, StalkerTwixxel stalkerEntity) {
            Vec3 vectorMiradaJugador = player.m_20252_(1.0F).m_82541_();
            Vec3 vectorHaciaStalker = new Vec3(stalkerEntity.m_20185_() - player.m_20185_(), stalkerEntity.m_20188_() - player.m_20188_(), stalkerEntity.m_20189_() - player.m_20189_()).m_82541_();
            double productoEscalar = vectorMiradaJugador.m_82526_(vectorHaciaStalker);

            // Si el producto es > 0.3, el jugador está mirando hacia el stalker
            return productoEscalar > 0.3D;
        }

        @Override
        public void m_8041_() {
            // On stop, the target is cleared and the stuck and flank counters reset. The
            // remembered position is kept, so the goal can start again from it.
            stalker.m_6710_(null); // Suelta el objetivo
            this.contadorBloqueoFisico = 0;
            this.ticksEnModoFlanqueo = 0;
        }
    }

}
