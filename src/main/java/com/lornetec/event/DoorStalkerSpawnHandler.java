package com.lornetec.event;

import com.lornetec.entity.DoorStalkerEntity;
import com.lornetec.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-player, server-side handler that opens a door near the player and places a DoorStalkerEntity
 * just inside it.
 */
@Mod.EventBusSubscriber(modid = "stalker")
public class DoorStalkerSpawnHandler {

    /**
     * Each player's own tick counter drives the 809-tick cycle, so players roll at different
     * moments. At 20 ticks per second a cycle lasts about 40.5 seconds. With a 3% chance the
     * average wait is 809 / 0.03 ≈ 26,967 ticks, about 22.5 minutes.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Funciona en servidor para todos los jugadores
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().m_5776_() && event.player instanceof ServerPlayer player) {
            
            // Verificamos el intervalo de 809 ticks sobre el tiempo de existencia del jugador
            if (player.f_19797_ % 809 == 0) {
                // Roll de probabilidad del 3% en cada ciclo de 809 ticks
                if (player.m_9236_().f_46441_.m_188501_() < 0.03f) {
                    ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                    BlockPos playerPos = player.m_20183_();

                    BlockPos bestDoorPos = null;
                    BlockPos secondDoorPosFound = null;
                    double exactX = 0.0;
                    double exactZ = 0.0;

                    // The box spans 21 x 5 x 21 blocks (2205 positions): 10 blocks horizontally
                    // and 2 vertically around the player.
                    int radius = 10;

                    // Buscamos la mitad inferior de una puerta en un radio de 10 bloques
                    for (BlockPos pos : BlockPos.m_121940_(playerPos.m_7918_(-radius, -2, -radius), playerPos.m_7918_(radius, 2, radius))) {
                        BlockState state = serverLevel.m_8055_(pos);
                        
                        // The property check guards the read of the half on the next line. Any
                        // lower door half qualifies, open or closed.
                        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52730_)) {
                            if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
                                
                                // Buscamos si hay una puerta adyacente para considerarla como un arco doble
                                BlockPos secondDoorPos = null;
                                // The first lower door half on any side becomes the partner, open
                                // or closed, with no facing check.
                                for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                                    BlockPos neighborPos = pos.m_121945_(dir);
                                    BlockState neighborState = serverLevel.m_8055_(neighborPos);
                                    
                                    if (neighborState.m_60734_() instanceof DoorBlock && neighborState.m_61138_(DoorBlock.f_52730_)) {
                                        if (neighborState.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
                                            secondDoorPos = neighborPos;
                                            break;
                                        }
                                    }
                                }
                                
                                // Posicionamos al monstruo ENTRE las dos puertas si hay un arco, o a media cara si es puerta suelta
                                if (secondDoorPos != null) {
                                    exactX = (pos.m_123341_() + secondDoorPos.m_123341_()) / 2.0 + 0.5;
                                    exactZ = (pos.m_123343_() + secondDoorPos.m_123343_()) / 2.0 + 0.5;
                                    secondDoorPosFound = secondDoorPos;
                                } else {
                                    // Puerta individual
                                    exactX = pos.m_123341_() + 0.5;
                                    exactZ = pos.m_123343_() + 0.5;
                                }
                                
                                bestDoorPos = pos.m_7949_();
                                // Leaves the scan at the first lower half found, so the chosen
                                // door depends on scan order, not distance.
                                break;
                            }
                        }
                    }

                    if (bestDoorPos != null) {
                        // Verificamos que no haya ya un monstruo Stalker de puertas cerca para no acumularlos
                        boolean yaExisteCerca = !serverLevel.m_45976_(DoorStalkerEntity.class, player.m_20191_().m_82400_(16.0)).isEmpty();
                        if (!yaExisteCerca) {
                            // Obtenemos la orientación de la puerta
                            BlockState doorState = serverLevel.m_8055_(bestDoorPos);
                            // A door without the facing property falls back to NORTH for both the
                            // offsets and the spawn yaw.
                            Direction facing = doorState.m_61138_(DoorBlock.f_52726_) ? doorState.m_61143_(DoorBlock.f_52726_) : Direction.NORTH;
                            
                            // Desplazamos la posición hacia el interior (dirección opuesta a la orientación de la puerta)
                            double inwardDepth = 0.60;
                            Direction innerDir = facing.m_122424_();
                            // With two doors the offsets are added to their midpoint, so the
                            // entity is shifted from the pair's centre rather than from one door's
                            // centre.
                            exactX += innerDir.m_122429_() * inwardDepth;
                            exactZ += innerDir.m_122431_() * inwardDepth;
                            
                            // Desplazamiento lateral de 0.45 bloques respecto a la puerta
                            double lateralOffset = -0.45;
                            Direction lateralDir = facing.m_122427_();
                            exactX += lateralDir.m_122429_() * lateralOffset;
                            exactZ += lateralDir.m_122431_() * lateralOffset;

                            // Abrimos las puertas cerradas (ambas mitades de cada puerta)
                            java.util.List<BlockPos> doorBlocksToOpen = new java.util.ArrayList<>();
                            // Each half is written separately. Only blocks that are still closed
                            // are changed and play a sound, so a double door plays up to four
                            // sounds.
                            doorBlocksToOpen.add(bestDoorPos);
                            doorBlocksToOpen.add(bestDoorPos.m_7494_());
                            if (secondDoorPosFound != null) {
                                doorBlocksToOpen.add(secondDoorPosFound);
                                doorBlocksToOpen.add(secondDoorPosFound.m_7494_());
                            }

                            for (BlockPos p : doorBlocksToOpen) {
                                BlockState st = serverLevel.m_8055_(p);
                                if (st.m_60734_() instanceof DoorBlock && st.m_61138_(DoorBlock.f_52727_)) {
                                    if (!st.m_61143_(DoorBlock.f_52727_)) {
                                        // Abrimos la puerta con flags 10 (UPDATE_CLIENTS + UPDATE_IMMEDIATE)
                                        serverLevel.m_7731_(p, st.m_61124_(DoorBlock.f_52727_, true), 10);
                                        
                                        // Sonido de apertura en cada bloque de puerta abierto
                                        serverLevel.m_5594_(null, p, SoundEvents.f_12627_, SoundSource.BLOCKS, 1.0F, serverLevel.m_213780_().m_188501_() * 0.1F + 0.9F);
                                    }
                                }
                            }

                            // Finalmente invocamos al monstruo justo detrás de la puerta que se acaba de abrir
                            DoorStalkerEntity doorStalker = ModEntities.DOOR_STALKER.get().m_20615_(serverLevel);
                            // The doors are already open at this point, so a null result leaves
                            // them open with nothing spawned.
                            if (doorStalker != null) {
                                double spawnY = bestDoorPos.m_123342_();
                                
                                // Le damos el mismo ángulo de la puerta
                                float doorYaw = facing.m_122435_();
                                
                                // Yaw comes from the door's facing, not from the player. The
                                // height is the floor of the lower door half.
                                doorStalker.m_7678_(exactX, spawnY, exactZ, doorYaw, 0.0F);
                                
                                serverLevel.m_7967_(doorStalker);
                            }
                        }
                    }
                }
            }
        }
    }
}
