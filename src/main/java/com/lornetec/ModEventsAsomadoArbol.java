/*
 * Runs a per-player, server-side tick routine that periodically spawns an observer creature beside
 * a tree the player faces, clears foliage around it, and then plays a delayed scare: music, a mob
 * effect and a red subtitle. Four static maps keyed by player UUID hold the spawn countdown, the
 * tracked creature's UUID, the audio delay and a subtitle timer. Each tick first resolves the
 * tracked creature, then counts down or spawns, then runs the scare. Last, it discards the
 * creature if the player comes within 4 blocks or moves more than 45 blocks away, and clears the
 * per-player entries.
 */
package com.lornetec;

import com.lornetec.entity.ModEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEventsAsomadoArbol {

    /**
     * Countdown length in ticks. At 20 ticks per second, 38400 ticks is 32 minutes, and a player
     * with no entry starts from this value.
     */
    private static final int TIEMPO_REINICIO_ACOSO = 38400;

    /**
     * Remaining ticks until the next spawn, per player. It only advances on ticks with no live
     * observer in the 40-block scan, so it pauses rather than resets while one is nearby.
     */
    private static final Map<UUID, Integer> cronometroAcosoArbol = new HashMap<>();
    /**
     * Maps each player UUID to the UUID of the observer tracked for that player. An entry is added
     * on spawn or on adopting a nearby observer, and removed when the entity is gone, discarded or
     * too far away.
     */
    private static final Map<UUID, UUID> bichoAsomadoUUID = new HashMap<>();
    /**
     * Ticks to wait before the scare fires. It is set to 1 whenever a creature becomes tracked,
     * and it is removed once the scare fires, so the scare plays once per tracked creature.
     */
    private static final Map<UUID, Integer> retrasoAudioBicho = new HashMap<>();
    /**
     * Counts down from 100 after the scare fires; this file only decrements and removes it.
     */
    private static final Map<UUID, Integer> temporizadorTextoRojo = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side != LogicalSide.SERVER) return;

        Player player = event.player;
        UUID uuid = player.m_20148_();
        Level world = player.m_9236_();
        // The pattern binds serverLevel; on a non-server level the tick ends without touching any
        // map.
        if (!(world instanceof ServerLevel serverLevel)) return;

        LivingEntity stalker = null;

        // --- RECUPERACIÓN SEGURA DEL STALKER GUARDADO ---
        if (bichoAsomadoUUID.containsKey(uuid)) {
            // The saved UUID is looked up only in the player's current level, so a creature in
            // another dimension or an unloaded area fails the lookup and its entries are dropped.
            Entity entidadReal = serverLevel.m_8791_(bichoAsomadoUUID.get(uuid));
            if (entidadReal instanceof LivingEntity && entidadReal.m_6084_()) {
                stalker = (LivingEntity) entidadReal;
            } else {
                // Si no lo encuentra vivo (o la respuesta es nula), limpiamos los mapas de forma segura
                bichoAsomadoUUID.remove(uuid);
                retrasoAudioBicho.remove(uuid);
            }
        }

        // Inflating the player's one-block box by 40 on every side gives an 81-block cube. Any
        // live observer in it, tracked or not, blocks spawning.
        AABB areaEscaneoMundo = new AABB(player.m_20183_()).m_82400_(40.0);
        List<LivingEntity> criaturasCercanas = serverLevel.m_45976_(LivingEntity.class, areaEscaneoMundo);

        boolean yaExisteUnBichoEnElArea = false;

        for (LivingEntity e : criaturasCercanas) {
            if (e.m_6095_() == ModEntities.STALKER_OBSERVADOR.get() && e.m_6084_()) {
                yaExisteUnBichoEnElArea = true;
                if (stalker == null) {
                    stalker = e;
                    // A stale mapping was removed above, so this holds whenever stalker is still
                    // null. An observer spawned by another player or by the command can therefore
                    // be adopted and trigger this player's scare.
                    if (!bichoAsomadoUUID.containsKey(uuid)) {
                        bichoAsomadoUUID.put(uuid, e.m_20148_());
                        // Activamos el retraso de audio para este stalker
                        retrasoAudioBicho.put(uuid, 1);
                    }
                }
                // The loop stops at the first live observer, so at most one creature is adopted
                // per tick.
                break;
            }
        }

        // =======================================================================
        // --- CRONÓMETRO DE SPAWN Y NUCLEO DE BORRADO DE HOJAS ---
        // =======================================================================
        if (stalker == null && !yaExisteUnBichoEnElArea) {
            // A player seen for the first time starts at the full length, and this tick already
            // counts one down.
            int tiempoActual = cronometroAcosoArbol.getOrDefault(uuid, TIEMPO_REINICIO_ACOSO);
            tiempoActual--;

            if (tiempoActual <= 0) {
                cronometroAcosoArbol.put(uuid, TIEMPO_REINICIO_ACOSO);

                BlockPos posJugador = player.m_20183_();
                Direction mirando = player.m_6350_();

                BlockPos posArbolEncontrado = null;
                // Scans 5 to 15 blocks ahead, past the 4-block box that removes the observer, and,
                // at each distance, from 2 below to 8 above. The first log or leaves block found
                // wins, nearest first and lowest first.
                for (int i = 5; i <= 15; i++) {
                    BlockPos posCheckRaiz = posJugador.m_5484_(mirando, i);
                    for (int yOffset = -2; yOffset <= 8; yOffset++) {
                        BlockPos posCheck = posCheckRaiz.m_6630_(yOffset);
                        BlockState estado = serverLevel.m_8055_(posCheck);

                        if (estado.m_204336_(BlockTags.f_13106_) || estado.m_204336_(BlockTags.f_13035_)) {
                            posArbolEncontrado = posCheck;
                            break;
                        }
                    }
                    if (posArbolEncontrado != null) break;
                }

                // With nothing found, the anchor is the cell 5 blocks ahead at foot level, so the
                // creature still spawns in open ground.
                if (posArbolEncontrado == null) {
                    posArbolEncontrado = posJugador.m_5484_(mirando, 5);
                }

                Direction derechaVisual = mirando.m_122427_();
                // Example: a player facing north finds a log 7 blocks north and 1 block up.
                // Clockwise of north is east, so the creature stands one block east of that log,
                // at the log's height.
                BlockPos posFinalSpawn = posArbolEncontrado.m_5484_(derechaVisual, 1);

                // --- BORRADO DE HOJAS ---
                int hojasBorradas = 0;
                // Clears a 5 by 5 by 6 box of 150 cells, from 1 below to 4 above the spawn cell,
                // so foliage does not bury the creature.
                for (int x = -2; x <= 2; x++) {
                    for (int z = -2; z <= 2; z++) {
                        for (int y = -1; y <= 4; y++) {
                            BlockPos posHojas = posFinalSpawn.m_7918_(x, y, z);
                            BlockState estadoHojas = serverLevel.m_8055_(posHojas);

                            if (!estadoHojas.m_60795_()) {
                                // The name checks on the lowercased description id catch blocks
                                // that are neither tagged nor a LeavesBlock, such as mushroom
                                // blocks and wart blocks.
                                String idBloque = estadoHojas.m_60734_().m_7705_().toLowerCase();

                                boolean esHoja = estadoHojas.m_204336_(BlockTags.f_13035_)
                                        || estadoHojas.m_60734_() instanceof LeavesBlock
                                        || idBloque.contains("leaves")
                                        || idBloque.contains("hoja")
                                        || idBloque.contains("azalea")
                                        || idBloque.contains("cherry_leaves")
                                        || idBloque.contains("mushroom_block")
                                        || idBloque.contains("wart");

                                if (esHoja) {
                                    // Plays level event 2001 with the state's id before the block
                                    // becomes air. Flag 3 on the set call requests a block update
                                    // and sends the change to clients.
                                    serverLevel.m_46796_(2001, posHojas, Block.m_49956_(estadoHojas));
                                    serverLevel.m_7731_(posHojas, Blocks.f_50016_.m_49966_(), 3);
                                    hojasBorradas++;
                                }
                            }
                        }
                    }
                }
                System.out.println("🔥 REPORTE DE HOJAS: Se han borrado " + hojasBorradas + " bloques exitosamente.");

                // If create returns null, the instanceof check fails and no creature spawns this
                // round, but the timer has already been reset.
                Entity bichoGenerico = ModEntities.STALKER_OBSERVADOR.get().m_20615_(serverLevel);

                if (bichoGenerico instanceof LivingEntity bicho) {
                    // This is the opposite of the player's facing: facing north gives south, yaw
                    // 0, so the creature looks back toward the player. Yaw, head and body rotation
                    // are all set so the three start aligned.
                    float rotacionFija90 = mirando.m_122424_().m_122435_();
                    bicho.m_7678_(
                            posFinalSpawn.m_123341_() + 0.5,
                            posFinalSpawn.m_123342_(),
                            posFinalSpawn.m_123343_() + 0.5,
                            rotacionFija90,
                            0.0F
                    );
                    bicho.m_146922_(rotacionFija90);
                    bicho.m_5616_(rotacionFija90);
                    bicho.m_5618_(rotacionFija90);
                    // The UUID is recorded before the entity is added. The local stalker stays
                    // null this tick, so the scare waits for later ticks.
                    bichoAsomadoUUID.put(uuid, bicho.m_20148_());
                    retrasoAudioBicho.put(uuid, 1);
                    serverLevel.m_7967_(bicho);
                }
            } else {
                cronometroAcosoArbol.put(uuid, tiempoActual);
            }
        }

        // --- MANEJO DE MÚSICA Y TEXTOS ---
        if (stalker != null && stalker.m_6084_()) {
            // Verificamos que el retraso sea un número válido antes de compararlo con mayor que 0
            if (retrasoAudioBicho.containsKey(uuid)) {
                int tickDeEspera = retrasoAudioBicho.get(uuid);

                // With the value 1 set on spawn, the first tick that resolves the creature lowers
                // it to 0, and the next one fires the scare.
                if (tickDeEspera > 0) {
                    retrasoAudioBicho.put(uuid, tickDeEspera - 1);
                } else {
                    if (player instanceof ServerPlayer serverPlayer) {
                        // Sends the music to this player at volume and pitch 1 and applies a mob
                        // effect for 140 ticks at amplifier 0. The title packets show an empty
                        // title with a red subtitle, timed 5 ticks in, 100 held and 10 out.
                        serverPlayer.m_6330_(Stalker1.TREEPEEK_MUSIC.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
                        serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 140, 0));
                        temporizadorTextoRojo.put(uuid, 100);
                        serverPlayer.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 100, 10));
                        serverPlayer.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
                        serverPlayer.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                                Component.m_237113_("Algo te esta observando...").m_130940_(ChatFormatting.RED)
                        ));
                    }
                    // Removing the entry, rather than leaving it at 0, stops the scare from
                    // replaying every tick while the creature lives.
                    retrasoAudioBicho.remove(uuid);
                }
            }
        }

        if (temporizadorTextoRojo.containsKey(uuid)) {
            int ticksRestantes = temporizadorTextoRojo.get(uuid);

            // An entry set to 100 lasts 101 ticks: 100 decrements, then one tick to remove it at
            // 0.
            if (ticksRestantes > 0) {
                temporizadorTextoRojo.put(uuid, ticksRestantes - 1);
            } else {
                temporizadorTextoRojo.remove(uuid);
            }
        }

        // =======================================================================
        // --- ELIMINACIÓN DEL STALKER CERCANO + Borrado Absoluto de Memoria ---
        // =======================================================================
        AABB cajaMortal = new AABB(player.m_20183_()).m_82400_(4.0);
        // This is a 9-block cube around the player, and every live observer in it is discarded,
        // whether tracked or not.
        List<LivingEntity> todosLosStalkersCerca = serverLevel.m_45976_(LivingEntity.class, cajaMortal);
        boolean borrarMemoria = false;

        for (LivingEntity victima : todosLosStalkersCerca) {
            if (victima.m_6095_() == ModEntities.STALKER_OBSERVADOR.get() && victima.m_6084_()) {

                serverLevel.m_8767_(ParticleTypes.f_123755_,
                        victima.m_20185_(),
                        victima.m_20186_() + 1.0,
                        victima.m_20189_(),
                        30, 0.4, 0.8, 0.4, 0.02);

                // The sound is played from the creature's block at pitch 0.4 with no player
                // excluded.
                serverLevel.m_5594_(null, victima.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.4F);

                victima.m_146870_();
                borrarMemoria = true;
            }
        }

        if (borrarMemoria) {
            // Comprobamos que el servidor no sea nulo antes de ejecutar el comando
            if (serverLevel.m_7654_() != null) {
                // The command runs from the player's source raised to permission level 4, so @s
                // targets this player and the stop works even if the player is not an operator.
                serverLevel.m_7654_().m_129892_().m_230957_(
                        player.m_20203_().m_81324_().m_81325_(4),
                        "stopsound @s hostile " + Stalker1.TREEPEEK_MUSIC.getId().toString()
                );
            }

            // The countdown entry is kept, since it was already reset when the creature spawned.
            bichoAsomadoUUID.remove(uuid);
            retrasoAudioBicho.remove(uuid);
            temporizadorTextoRojo.remove(uuid);
        }

        // --- MANTENIMIENTO FINAL ---
        if (stalker != null && stalker.m_6084_()) {
            // Zeroing velocity every tick holds the creature in place. The alive check above skips
            // a creature already discarded by the proximity step.
            stalker.m_20256_(Vec3.f_82478_);
            double diffX = stalker.m_20185_() - player.m_20185_();
            double diffZ = stalker.m_20189_() - player.m_20189_();
            double distanciaHorizontal = Math.sqrt(diffX * diffX + diffZ * diffZ);

            // Only horizontal distance counts, so a creature far above or below is kept. Past 45
            // blocks the creature is discarded and its music and entries are cleared.
            if (distanciaHorizontal > 45.0) {
                // Comprobamos que el servidor no sea nulo antes de ejecutar el comando
                if (serverLevel.m_7654_() != null) {
                    serverLevel.m_7654_().m_129892_().m_230957_(
                            player.m_20203_().m_81324_().m_81325_(4),
                            "stopsound @s hostile " + Stalker1.TREEPEEK_MUSIC.getId().toString()
                    );
                }

                stalker.m_146870_();
                bichoAsomadoUUID.remove(uuid);
                retrasoAudioBicho.remove(uuid);
                temporizadorTextoRojo.remove(uuid);
            }
        }
    }
}
