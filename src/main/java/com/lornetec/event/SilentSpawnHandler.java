/*
 * Occasionally places a SilentEntity on the surface near a server-side player, reacting to that
 * player's end-of-tick event. Calls from START, from a level where m_5776_ holds and for
 * non-ServerPlayer players exit first. A check needs f_19797_ to be a multiple of 1200 and a 1%
 * roll, and it spawns only if no SilentEntity is already in the box around the player. Nothing is
 * stored between calls.
 */
package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.SilentEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker")
public class SilentSpawnHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Requiring END avoids running twice per tick, as the event fires for both phases.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Chequea cada 1200 ticks (1 minuto aprox) para evitar lag
        if (player.f_19797_ % 1200 != 0) return;

        // Probabilidad de spawn (ajústala si quieres que aparezca más o menos seguido)
        if (player.m_9236_().f_46441_.m_188501_() < 0.01f) {
            // The cast relies on the level being a ServerLevel at this point.
            ServerLevel level = (ServerLevel) player.m_9236_();
            
            // Verificar si ya hay un Silent cerca para no saturar
            boolean yaExisteCerca = !level.m_45976_(SilentEntity.class, 
                player.m_20191_().m_82400_(32.0)).isEmpty();

            if (!yaExisteCerca) {
                // A null result from the factory skips this attempt without retrying.
                SilentEntity silent = ModEntities.SILENT.get().m_20615_(level);
                if (silent != null) {
                    // Spawnear en un ángulo aleatorio a 8-14 bloques del jugador
                    double angulo = level.f_46441_.m_188500_() * Math.PI * 2;
                    // 8.0 plus 6.0 times the draw, so a draw of 0.25 gives 9.5 blocks.
                    double distancia = 8.0 + level.f_46441_.m_188500_() * 6.0;
                    
                    double spawnX = player.m_20185_() + Math.cos(angulo) * distancia;
                    double spawnZ = player.m_20189_() + Math.sin(angulo) * distancia;
                    // The surface height of the floored column is used, so the entity may land
                    // well above or below the player.
                    double spawnY = level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                            (int) Math.floor(spawnX), (int) Math.floor(spawnZ));

                    silent.m_7678_(spawnX, spawnY, spawnZ, level.f_46441_.m_188501_() * 360F, 0);
                    // Called with the fractional X and Z, so the entity keeps the exact ring point
                    // rather than a block centre.
                    level.m_7967_(silent);
                }
            }
        }
    }
}
