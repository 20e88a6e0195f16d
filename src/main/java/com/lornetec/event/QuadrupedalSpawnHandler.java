package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.QuadrupedalEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-tick handler. Every 1440 seconds for each online player, in any dimension, a 10% roll may
 * place a QuadrupedalEntity 14 blocks away.
 */
@Mod.EventBusSubscriber(modid = "stalker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class QuadrupedalSpawnHandler {

    // Intervalo de 24 minutos (1440 segundos)
    private static final int SPAWN_INTERVAL_SECONDS = 1440;
    private static final Map<UUID, Integer> playerSecondsRemaining = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Solo procesamos cada 20 ticks (1 segundo) de forma síncrona
        if (server.m_129921_() % 20 != 0) return;

        // Each player has an independent countdown, held under their UUID until logout.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID playerId = player.m_20148_();
            ServerLevel level = player.m_284548_();
            RandomSource random = level.m_213780_();

            // Obtenemos el tiempo restante de este jugador. 
            // Configurado con un delay inicial aleatorio para el primer ciclo
            int remainingSeconds = playerSecondsRemaining.computeIfAbsent(playerId, id -> 
                1 + random.m_188503_(SPAWN_INTERVAL_SECONDS));

            // Only the first countdown is random within the interval, which spreads out first
            // attempts. Later cycles are exactly 1440 seconds.
            remainingSeconds--;

            // Resetting before the 10% roll means a miss waits the full 24 minutes. On average one
            // hit takes ten intervals, about 4 hours.
            if (remainingSeconds <= 0) {
                // Intervalo cumplido, reiniciamos y verificamos la probabilidad
                playerSecondsRemaining.put(playerId, SPAWN_INTERVAL_SECONDS);

                if (random.m_188501_() < 0.10f) {
                    trySpawnQuadrupedal(player);
                }
            } else {
                playerSecondsRemaining.put(playerId, remainingSeconds);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            playerSecondsRemaining.remove(event.getEntity().m_20148_());
        }
    }

    /**
     * Makes a single attempt at one column. Any failed check ends it, and the timer has already
     * been reset by then.
     */
    public static void trySpawnQuadrupedal(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource random = level.m_213780_();

        // 1. Elegir una posición aleatoria horizontal a una distancia de 14 bloques
        double angle = random.m_188500_() * 2.0 * Math.PI;
        double spawnX = player.m_20185_() + (Math.cos(angle) * 14.0);
        double spawnZ = player.m_20189_() + (Math.sin(angle) * 14.0);

        int posX = Mth.m_14107_(spawnX);
        int posZ = Mth.m_14107_(spawnZ);
        int playerY = Mth.m_14107_(player.m_20186_());

        // 2. Obtener la superficie de la columna según el mapa de alturas (sin contar hojas)
        BlockPos surfacePos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(posX, playerY, posZ));

        // 3. Cancelar si el bloque más alto de la columna (incluidas hojas y bloques no sólidos)
        // está más de 3 bloques por encima de la superficie encontrada.
        int highestBlockY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, surfacePos.m_123341_(), surfacePos.m_123343_());
        // Example: a surface at y=64 with the highest block at y=70 cancels (64 < 67). A highest
        // block at y=67 does not, so up to 3 blocks of cover above the surface are allowed.
        if (surfacePos.m_123342_() < highestBlockY - 3) {
            return;
        }

        // 4. Verificaciones de seguridad de bloque
        BlockPos groundPos = surfacePos.m_7495_();
        BlockState groundState = level.m_8055_(groundPos);
        BlockState feetState = level.m_8055_(surfacePos);
        BlockState headState = level.m_8055_(surfacePos.m_7494_());

        boolean isSolidGround = groundState.m_60838_(level, groundPos) && groundState.m_60819_().m_76178_() && !groundState.m_60713_(Blocks.f_50033_);
        boolean isAirOrPassable = (feetState.m_60795_() || feetState.m_247087_()) && feetState.m_60819_().m_76178_();
        boolean isHeadFree = (headState.m_60795_() || headState.m_247087_()) && headState.m_60819_().m_76178_();

        // All three block checks must pass together. There is no retry at another column.
        if (isSolidGround && isAirOrPassable && isHeadFree) {
            QuadrupedalEntity quadrupedal = ModEntities.QUADRUPEDAL.get().m_20615_(level);
            if (quadrupedal != null) {
                quadrupedal.m_7678_(posX + 0.5, surfacePos.m_123342_(), posZ + 0.5, random.m_188501_() * 360.0f, 0.0f);
                level.m_7967_(quadrupedal);
            }
        }
    }
}
