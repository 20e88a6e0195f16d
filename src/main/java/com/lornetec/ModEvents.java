package com.lornetec;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerEstatua;
import com.lornetec.entity.StalkerTwixxel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

/**
 * All counters in this class are static and shared by every player on the server.
 */
@Mod.EventBusSubscriber(modid = "stalker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    // 14 MINUTOS -> 840 segundos x 20 ticks = 16800 ticks
    private static int cronometroStalker1 = 16800;

    // 21 MINUTOS -> 1260 segundos x 20 ticks = 25200 ticks
    private static int cronometroStalker2 = 25200;

    /**
     * Runs once per player per tick, so the shared counters go down once for each online player.
     * With two players, the 16800-tick timer runs out in about 8400 server ticks.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the server END phase counts. Otherwise each tick would count twice, and client
        // ticks would try to spawn entities.
        if (event.side == LogicalSide.SERVER && event.phase == TickEvent.Phase.END) {
            // Usamos el jugador como punto de partida
            Player player = event.player;
            // The cast holds because only server-side ticks reach this line.
            ServerLevel serverLevel = (ServerLevel) player.m_9236_();

            // ==========================================
            // PARTE 1: LÓGICA DEL STALKER 1 (Anillo a 18 bloques)
            // ==========================================
            cronometroStalker1--;

            // The counter is reset before the spawn checks, so a blocked spot skips this whole
            // cycle instead of retrying on the next tick.
            if (cronometroStalker1 <= 0) {
                cronometroStalker1 = 16800;

                // The angle is uniform over the full circle, so the spawn can land in any
                // direction from the player.
                double angulo = Math.random() * 2.0 * Math.PI;
                // Radio fijo de 18 bloques
                double distanciaExacta = 18.0;

                // Rounding to whole blocks puts the point near the ring rather than on it. For
                // example, an angle of 45° gives cos·18 ≈ 12.73, which rounds to 13 on both axes,
                // about 18.4 blocks away.
                int offsetX = (int) Math.round(Math.cos(angulo) * distanciaExacta);
                int offsetZ = (int) Math.round(Math.sin(angulo) * distanciaExacta);

                // Usamos la posición del jugador como el centro absoluto del polígono
                BlockPos posJugador = player.m_20183_();
                // The spawn keeps the player's Y with no ground search, so over a slope the mob
                // can end up floating or cut off.
                BlockPos posSpawn = new BlockPos(
                        posJugador.m_123341_() + offsetX,
                        posJugador.m_123342_(),
                        posJugador.m_123343_() + offsetZ
                );

                // Verificación extra: Nos aseguramos de que la casilla donde aparecerá el bicho no traspase bloques
                if (serverLevel.m_46859_(posSpawn) && serverLevel.m_46859_(posSpawn.m_7494_())) {

                    StalkerTwixxel stalker = ModEntities.STALKER_CREATURE.get().m_20615_(serverLevel);

                    // Create can return null, for example when the type is disabled; in that case
                    // this cycle spawns nothing.
                    if (stalker != null) {
                        // Rotación opuesta a la del jugador
                        float rotacionFinal = player.m_146908_() + 180.0F;

                        // moveTo(x, y, z, rotacionY, rotacionX)
                        stalker.m_7678_(
                                posSpawn.m_123341_() + 0.5,
                                posSpawn.m_123342_(),
                                posSpawn.m_123343_() + 0.5,
                                rotacionFinal,
                                0.0F
                        );

                        // The entity only joins the world here, after its position and rotation
                        // are set, so it appears in its final pose.
                        serverLevel.m_7967_(stalker); // addFreshEntity
                    }
                }
            }

            // ==========================================
            // PARTE 2: LÓGICA DEL STALKER 2 (Anillo a 12 bloques)
            // ==========================================
            cronometroStalker2--;

            // This second timer runs independently of the first, so both entities can spawn on the
            // same tick when their counters line up.
            if (cronometroStalker2 <= 0) {
                cronometroStalker2 = 25200;

                double angulo = Math.random() * 2.0 * Math.PI;
                // Radio fijo de 12 bloques
                double distanciaExacta = 12.0;

                int offsetX = (int) Math.round(Math.cos(angulo) * distanciaExacta);
                int offsetZ = (int) Math.round(Math.sin(angulo) * distanciaExacta);

                BlockPos posJugador = player.m_20183_();
                BlockPos posSpawn = new BlockPos(
                        posJugador.m_123341_() + offsetX,
                        posJugador.m_123342_(),
                        posJugador.m_123343_() + offsetZ
                );

                // The spawn needs two open cells, the foot block and the one above it, which fits
                // a mob two blocks tall.
                if (serverLevel.m_46859_(posSpawn) && serverLevel.m_46859_(posSpawn.m_7494_())) {

                    StalkerEstatua estatua = ModEntities.STALKER_ESTATUA.get().m_20615_(serverLevel);

                    if (estatua != null) {
                        // Adding 180 to the player's yaw turns the entity to face back toward a
                        // player looking at it. Yaw past 360 is left unwrapped.
                        float rotacionFinal = player.m_146908_() + 180.0F;

                        estatua.m_7678_(
                                posSpawn.m_123341_() + 0.5,
                                posSpawn.m_123342_(),
                                posSpawn.m_123343_() + 0.5,
                                rotacionFinal,
                                0.0F
                        );

                        serverLevel.m_7967_(estatua); // addFreshEntity
                    }
                }
            }
        }
    }

    /**
     * MÉTODO PARA DETENER LA MÚSICA AL MORIR EL JUGADOR
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Any player death ends the music for everyone, because the target is @a.
        if (event.getEntity() instanceof Player player) {
            // The command runs only on the logical server, where a server instance exists.
            if (!player.m_9236_().m_5776_() && (player.m_9236_().m_7654_() != null)) {

                // Con permiso 4 para que el comando funcione aunque el jugador no sea operador
                player.m_9236_().m_7654_().m_129892_().m_230957_(player.m_20203_().m_81324_().m_81325_(4), "stopsound @a hostile stalker:stalker_music"); // performPrefixedCommand
            }
        }
    }
}
