package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.PeleaStalkerEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Overworld-only, per-player handler. Every 2000 seconds a 10% roll may place a PeleaStalkerEntity
 * 18 blocks from the player.
 */
@Mod.EventBusSubscriber(modid = "stalker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PeleaStalkerSpawnHandler {

    // Intervalo de 2000 segundos (33 minutos y 20 segundos)
    private static final int SPAWN_INTERVAL_SECONDS = 2000;
    private static final Map<UUID, Integer> playerSecondsRemaining = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Client-side ticks fail this check and return here.
        if (!(event.player.m_9236_() instanceof ServerLevel level)) return;

        // Verificamos que sea en la dimensión del Overworld (Superficie)
        if (level.m_46472_() != Level.f_46428_) return;

        // Leaving the Overworld returns before the decrement, so the countdown pauses there and
        // resumes on return.
        ServerPlayer player = (ServerPlayer) event.player;

        // Solo procesamos cada 20 ticks (1 segundo) de forma síncrona
        if (player.f_19797_ % 20 != 0) return;

        UUID playerId = player.m_20148_();
        RandomSource random = level.m_213780_();

        // Obtenemos el tiempo restante de este jugador. Si no existe, asignamos un retraso inicial
        int remainingSeconds = playerSecondsRemaining.computeIfAbsent(playerId, id -> 
            // Primer intervalo con retraso inicial para no aparecer de inmediato
            1 + random.m_188503_(SPAWN_INTERVAL_SECONDS));

        // Because the first countdown is random within the interval, players who join together do
        // not all roll at the same moment.
        remainingSeconds--;

        // The timer is reset before the roll, so a miss waits the full 2000 seconds. On average
        // one hit takes ten intervals, about 20,000 seconds (5.6 hours) of Overworld time.
        if (remainingSeconds <= 0) {
            // Reiniciamos el contador con el intervalo fijo de 2000 segundos
            playerSecondsRemaining.put(playerId, SPAWN_INTERVAL_SECONDS);

            // Probabilidad del 10% (0.10f) cuando cumple un múltiplo de 2000 segundos
            if (random.m_188501_() < 0.10f) {
                trySpawnPeleaStalker(player, level);
            }
        } else {
            playerSecondsRemaining.put(playerId, remainingSeconds);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            playerSecondsRemaining.remove(event.getEntity().m_20148_());
        }
    }

    /**
     * Intenta invocar al PeleaStalkerEntity en la superficie.
     */
    public static void trySpawnPeleaStalker(ServerPlayer player, ServerLevel level) {
        // Public, and does no dimension or timer check of its own. It makes a single attempt with
        // no retry, and any failed check below ends it.
        RandomSource random = level.m_213780_();

        // 1. Elegir una posición aleatoria horizontal a una distancia de 18 bloques del jugador
        double angle = random.m_188500_() * 2.0 * Math.PI;
        double spawnX = player.m_20185_() + (Math.cos(angle) * 18.0);
        double spawnZ = player.m_20189_() + (Math.sin(angle) * 18.0);

        // The >> 4 below turns block coordinates into chunk coordinates and floors negatives: -1
        // >> 4 = -1 and -17 >> 4 = -2. A column in an unloaded chunk cancels the attempt instead
        // of loading it.
        int posX = Mth.m_14107_(spawnX);
        int posZ = Mth.m_14107_(spawnZ);

        // Asegurarnos de que el chunk está cargado
        if (!level.m_7232_(posX >> 4, posZ >> 4)) return;

        // 2. Obtener la superficie de la columna según el mapa de alturas
        BlockPos surfacePos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(posX, 0, posZ));

        // 3. Verificaciones de seguridad de bloque
        BlockPos groundPos = surfacePos.m_7495_();
        BlockState groundState = level.m_8055_(groundPos);
        BlockState feetState = level.m_8055_(surfacePos);
        BlockState headState = level.m_8055_(surfacePos.m_7494_());

        boolean isSolidGround = groundState.m_60838_(level, groundPos) && groundState.m_60819_().m_76178_() && !groundState.m_60713_(Blocks.f_50033_);
        boolean isAirOrPassable = (feetState.m_60795_() || feetState.m_247087_()) && feetState.m_60819_().m_76178_();
        boolean isHeadFree = (headState.m_60795_() || headState.m_247087_()) && headState.m_60819_().m_76178_();

        if (isSolidGround && isAirOrPassable && isHeadFree) {
            PeleaStalkerEntity peleaStalker = ModEntities.PELEA_STALKER.get().m_20615_(level);
            if (peleaStalker != null) {
                // Aparecer rotado aleatoriamente
                peleaStalker.m_7678_(posX + 0.5, surfacePos.m_123342_(), posZ + 0.5, random.m_188501_() * 360.0f, 0.0f);
                level.m_7967_(peleaStalker);
            }
        }
    }
}
