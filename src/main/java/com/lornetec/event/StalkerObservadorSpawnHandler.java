/*
 * Places a StalkerObservandoEntity on a fixed 18-block ring around a server player when f_19797_
 * is a multiple of 900 and a 1% roll succeeds. Randomness comes from the player's own source. It
 * does not look for existing entities first, so each success adds one more.
 */
package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerObservandoEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class StalkerObservadorSpawnHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_())
            return;

        if (!(event.player instanceof ServerPlayer player))
            return;

        // 900 ticks is 45 seconds at 20 ticks per second.
        if (player.f_19797_ % 900 != 0)
            return; // Chequea cada 900 ticks

        RandomSource random = player.m_217043_();
        if (random.m_188501_() < 0.01f) { // 1% probabilidad

            Level level = player.m_9236_();
            // Exits quietly for a level that is not a ServerLevel rather than casting.
            if (!(level instanceof ServerLevel serverLevel))
                return;

            // Spawnear a 18 bloques de distancia en un ángulo random
            double angle = random.m_188500_() * 2 * Math.PI;
            // Radius is fixed at 18, so angle 0 gives X+18 with Z unchanged.
            double spawnX = player.m_20185_() + 18 * Math.cos(angle);
            double spawnZ = player.m_20189_() + 18 * Math.sin(angle);
            // MOTION_BLOCKING_NO_LEAVES ignores leaves, so under trees the entity lands below the
            // canopy.
            int spawnY = serverLevel.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(spawnX), (int) Math.floor(spawnZ));

            StalkerObservandoEntity stalker = ModEntities.STALKER_OBSERVANDO.get().m_20615_(serverLevel);
            if (stalker != null) {
                stalker.m_7678_(spawnX, spawnY, spawnZ, random.m_188501_() * 360f, 0);
                serverLevel.m_7967_(stalker);
            }
        }
    }
}
