/*
 * Spawns a SilentChaseEntity near server-side players now and then. At the end of each player's
 * tick, once every 180 of that player's ticks, it rolls a 1% chance, which works out to about one
 * spawn every 15 minutes per player. It skips the spawn if one already exists within 32 blocks.
 * Otherwise it places the new mob 8 to 14 blocks away, at a random angle, on the surface height of
 * that column.
 */
package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.SilentChaseEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker")
public class SilentChaseSpawnHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase runs the check once per player tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Intentamos el spawn cada 9 segundos (180 ticks)
        if (player.f_19797_ % 180 == 0) {
            // 1% de probabilidad de que salga
            if (player.m_9236_().f_46441_.m_188501_() < 0.01F) {
                ServerLevel serverLevel = (ServerLevel) player.m_9236_();

                // Verificamos que no haya ya un silencioso en 32 bloques a la redonda
                boolean yaExisteCerca = !serverLevel.m_45976_(
                        SilentChaseEntity.class,
                        player.m_20191_().m_82400_(32.0D)
                ).isEmpty();

                if (!yaExisteCerca) {
                    // The factory can return null, in which case nothing spawns on this attempt.
                    SilentChaseEntity silentChase = ModEntities.SILENT_CHASE.get().m_20615_(serverLevel);
                    if (silentChase != null) {

                        // Posición aleatoria entre 8 y 14 bloques de distancia
                        double angulo = serverLevel.f_46441_.m_188500_() * Math.PI * 2.0D;
                        // The distance is 8 plus up to 6, so it falls from 8 up to, but not
                        // including, 14 blocks.
                        double distancia = 8.0D + (serverLevel.f_46441_.m_188500_() * 6.0D);

                        // Floor, not an int cast, picks the heightmap column: x = -3.5 must map to
                        // column -4, not -3.
                        double spawnX = player.m_20185_() + (Math.cos(angulo) * distancia);
                        double spawnZ = player.m_20189_() + (Math.sin(angulo) * distancia);

                        // Usamos Heightmap para pegarlo al suelo
                        double spawnY = serverLevel.m_6924_(
                                Heightmap.Types.WORLD_SURFACE,
                                (int) Math.floor(spawnX),
                                (int) Math.floor(spawnZ)
                        );

                        // The mob is dropped at the top of that column with a random yaw and zero
                        // pitch.
                        silentChase.m_7678_(spawnX, spawnY, spawnZ, serverLevel.f_46441_.m_188501_() * 360.0F, 0.0F);
                        serverLevel.m_7967_(silentChase);
                    }
                }
            }
        }
    }
}
