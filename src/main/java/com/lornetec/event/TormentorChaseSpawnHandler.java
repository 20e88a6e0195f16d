/*
 * Places a TormentorChaseEntity 16 blocks from a server player every 780 ticks with a 2% chance,
 * unless one is already within the box around the player. It searches 11 heights around the
 * player's Y at the chosen column for a spot where the ground fails m_60795_ and feet and head
 * pass it. If no height fits, the attempt is dropped until a later check. Randomness comes from
 * the player's own source, and no state is kept.
 */
package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.TormentorChaseEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker")
public class TormentorChaseSpawnHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer serverPlayer)) return;

        // Cada 780 ticks (~39 segundos)
        if (serverPlayer.f_19797_ % 780 == 0) {
            RandomSource random = serverPlayer.m_217043_();
            // A 0.02 chance per 780-tick check means about one success in fifty checks, roughly
            // 39000 ticks per player on average.
            float chance = 0.02f; // 2% de probabilidad

            if (random.m_188501_() < chance) {
                Level level = serverPlayer.m_9236_();
                // Non-server levels end the call here without casting.
                if (!(level instanceof ServerLevel serverLevel)) return;

                // Evitar spawnear si ya hay uno cerca
                boolean alreadyExists = !serverLevel.m_45976_(
                        TormentorChaseEntity.class,
                        serverPlayer.m_20191_().m_82400_(32)
                ).isEmpty();

                // The box reaches 32 blocks beyond the player and the ring sits at 16, so an
                // existing tormentor near spawn distance always stops a new one.
                if (alreadyExists) return;

                // Spawnear en anillo alrededor del jugador (16 bloques)
                double angle = random.m_188500_() * 2 * Math.PI;
                double distance = 16.0;
                // x and z stay fractional here and are truncated only when the block is built.
                double x = serverPlayer.m_20185_() + distance * Math.cos(angle);
                double z = serverPlayer.m_20189_() + distance * Math.sin(angle);

                // Buscar posición libre verticalmente
                int playerY = (int) serverPlayer.m_20186_();
                BlockPos spawnPos = null;
                // The scan climbs from 5 below to 5 above, so the lowest fitting height wins.
                for (int yOffset = -5; yOffset <= 5; yOffset++) {
                    // A plain cast truncates toward zero, so x = -3.5 tests column -3, not -4.
                    BlockPos testPos = new BlockPos((int) x, playerY + yOffset, (int) z);
                    BlockPos groundPos = testPos.m_7495_();
                    // The ground must fail m_60795_ while feet and head must both pass it.
                    if (!serverLevel.m_8055_(groundPos).m_60795_() &&
                            serverLevel.m_8055_(testPos).m_60795_() &&
                            serverLevel.m_8055_(testPos.m_7494_()).m_60795_()) {
                        spawnPos = testPos;
                        break;
                    }
                }

                // Si no se encuentra un lugar libre, no spawnear
                if (spawnPos == null) return;

                TormentorChaseEntity tormentor = ModEntities.TORMENTOR_CHASE.get().m_20615_(serverLevel);
                if (tormentor != null) {
                    // The +0.5 centres the entity in the truncated column and block found above.
                    tormentor.m_7678_(
                            spawnPos.m_123341_() + 0.5,
                            spawnPos.m_123342_(),
                            spawnPos.m_123343_() + 0.5,
                            random.m_188501_() * 360f,
                            0
                    );
                    serverLevel.m_7967_(tormentor);
                }
            }
        }
    }
}
