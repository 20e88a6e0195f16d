/*
 * Gives each server player a private countdown of 54000 to 84000 ticks, seeded on login or on
 * first tick, and lowers it once per END player tick. At zero it tries to place a
 * TormentorEvilEntity 12 to 20 blocks away on the surface, then draws a new countdown whether or
 * not anything spawned. Spawning is skipped while any TormentorEvilEntity in the level passes
 * m_6084_. The timers sit in a static map keyed by UUID.
 */
package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.TormentorEvilEntity;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker")
public class TormentorEvilSpawnHandler {

    /**
     * Entries are never removed, so a returning player's timer is overwritten by the login
     * handler.
     */
    private static final HashMap<UUID, Integer> SPAWN_TIMERS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static final int MIN_SPAWN_TICKS = 54000;
    /**
     * nextInt(30001) gives 0 to 30000, so timers run 54000 to 84000 inclusive, 45 to 70 minutes at
     * 20 ticks per second.
     */
    private static final int EXTRA_SPAWN_TICKS = 30001;

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SPAWN_TIMERS.put(player.m_20148_(), MIN_SPAWN_TICKS + RANDOM.nextInt(EXTRA_SPAWN_TICKS));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        UUID uuid = player.m_20148_();
        // computeIfAbsent seeds a timer for a player who has no entry yet.
        int timer = SPAWN_TIMERS.computeIfAbsent(uuid, id -> MIN_SPAWN_TICKS + RANDOM.nextInt(EXTRA_SPAWN_TICKS));

        // The decrement works on a local copy, so the new value must be put back into the map.
        timer--;
        if (timer <= 0) {
            trySpawnTormentor(player);
            // A fresh interval is drawn even when trySpawnTormentor returned early.
            SPAWN_TIMERS.put(uuid, MIN_SPAWN_TICKS + RANDOM.nextInt(EXTRA_SPAWN_TICKS));
        } else {
            SPAWN_TIMERS.put(uuid, timer);
        }
    }

    private static void trySpawnTormentor(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Evita spawnear si ya hay otro presente
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof TormentorEvilEntity && entity.m_6084_()) {
                return;
            }
        }

        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        // nextDouble lies in [0,1), so distance runs from 12 up to just under 20.
        double distance = 12 + RANDOM.nextDouble() * 8;

        int spawnX = (int)(player.m_20185_() + Math.cos(angle) * distance);
        int spawnZ = (int)(player.m_20189_() + Math.sin(angle) * distance);
        int spawnY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, spawnX, spawnZ);

        BlockPos pos = new BlockPos(spawnX, spawnY, spawnZ);

        // Nothing is created unless m_46749_ holds for the surface position.
        if (level.m_46749_(pos)) {
            TormentorEvilEntity tormentor = ModEntities.TORMENTOR_EVIL.get().m_20615_(level);

            if (tormentor != null) {
                tormentor.m_6034_(spawnX + 0.5, spawnY, spawnZ + 0.5);
                level.m_7967_(tormentor);
            }
        }
    }
}
