/*
 * Runs a per-player countdown on server ticks and, each time it expires, looks near the player for
 * two side-by-side closed doors and places a DoorBipedalEntity between them. The static map keyed
 * by player UUID holds the count: it starts at 780, drops by one each time the tick gate passes,
 * is reset on expiry and is dropped on logout. On expiry, findNearbyClosedDoubleDoor picks a door.
 * spawnInDoubleDoor then reads that door again, derives its partner from the door's facing and
 * hinge, and spawns only if the partner is also closed and the middle cell passes the fluid check.
 * No spawn happens while another such entity is within 12 blocks of the player.
 */
package com.lornetec.event;

import com.lornetec.entity.DoorBipedalEntity;
import com.lornetec.entity.ModEntities;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DoorBipedalSpawnHandler {

    /**
     * 780 seconds is the 13 minutes named in the log messages, and it applies to the first cycle
     * as well, with no random offset.
     */
    private static final int SPAWN_INTERVAL_SECONDS = 780;
    /**
     * Each value is the count left for one player; onServerTick creates entries lazily and
     * onPlayerLoggedOut removes them.
     */
    private static final Map<UUID, Integer> playerSecondsRemaining = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase continues, so the countdown moves once per server tick rather than
        // once per phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Passes only on multiples of 20, so each count drops once per 20 ticks, which is once a
        // second at the normal 20 ticks per second.
        if (server.m_129921_() % 20 != 0) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID playerId = player.m_20148_();
            ServerLevel level = player.m_284548_();

            // On a player's first pass 780 is stored and read, then decremented to 779; on pass n
            // the value becomes 780 - n, so the first attempt comes on pass 780.
            int remainingSeconds = playerSecondsRemaining.computeIfAbsent(playerId, id -> {
                System.out.println("[Stalker Debug] Jugador " + player.m_7755_().getString() + " registrado. Primer ciclo fijado en exactamente 13 minutos.");
                return SPAWN_INTERVAL_SECONDS;
            });

            remainingSeconds--;

            if (remainingSeconds <= 0) {
                // The count is reset before the search, so a failed search or a cancelled spawn
                // still waits a full cycle.
                playerSecondsRemaining.put(playerId, SPAWN_INTERVAL_SECONDS);
                
                System.out.println("[Stalker Debug] ¡Han pasado 13 minutos para " + player.m_7755_().getString() + "! " +
                        "Buscando puertas dobles cerradas...");

                BlockPos playerPos = player.m_20183_();
                BlockPos doorPos = findNearbyClosedDoubleDoor(level, playerPos);
                
                if (doorPos != null) {
                    System.out.println("[Stalker Debug] ¡Se encontró un par de puertas dobles cerradas vinculadas a la posición: " + doorPos + "!");
                    
                    // Validar que no tenga otra entidad activa cerca (12 bloques de radio check)
                    boolean alreadyExists = !level.m_45976_(com.lornetec.entity.DoorBipedalEntity.class, new AABB(playerPos).m_82400_(12.0)).isEmpty();
                    // The check box is the player's block expanded by 12 on every axis, which
                    // covers every door the 6-block scan can return.
                    if (!alreadyExists) {
                        System.out.println("[Stalker Debug] No hay entidades duplicadas cerca. Intentando spawnear...");
                        spawnInDoubleDoor(level, doorPos, player);
                    } else {
                        System.out.println("[Stalker Debug] Spawn cancelado: Ya existe una entidad DoorBipedal activa a menos de 12 bloques.");
                    }
                } else {
                    System.out.println("[Stalker Debug] No se encontraron 2 puertas cerradas juntas (par doble) en el radio de 6 bloques.");
                }
            } else {
                // Non-expired counts are written back.
                playerSecondsRemaining.put(playerId, remainingSeconds);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            // A player who logs back in is treated as new and waits the full 780 passes again.
            playerSecondsRemaining.remove(event.getEntity().m_20148_());
        }
    }

    /**
     * Busca un par de puertas adyacentes totalmente cerradas en un radio de 6 bloques.
     */
    private static BlockPos findNearbyClosedDoubleDoor(ServerLevel level, BlockPos center) {
        int cx = Mth.m_14143_(center.m_123341_());
        int cy = Mth.m_14143_(center.m_123342_());
        int cz = Mth.m_14143_(center.m_123343_());

        // Covers 13 x 7 x 13 = 1183 positions, with x outermost. The first match in that order is
        // returned, not the nearest one.
        for (int x = -6; x <= 6; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -6; z <= 6; z++) {
                    BlockPos pos = new BlockPos(cx + x, cy + y, cz + z);
                    BlockState state = level.m_8055_(pos);

                    // Only lower halves are tested, so each door is seen once.
                    if (state.m_60734_() instanceof DoorBlock && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
                        // Verificamos si la puerta está cerrada
                        if (!state.m_61143_(DoorBlock.f_52727_)) {
                            // Any closed lower door in one of the four horizontal neighbours
                            // counts here, whatever the hinge. spawnInDoubleDoor accepts only the
                            // neighbour chosen by the hinge, so a pair found here can still end
                            // without a spawn and without a log line.
                            for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                                BlockPos adjacentPos = pos.m_121945_(dir);
                                if (isClosedLowerDoor(level, adjacentPos)) {
                                    return pos;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only for the lower half of a door whose open property is false.
     */
    private static boolean isClosedLowerDoor(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60734_() instanceof DoorBlock 
                && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER 
                && !state.m_61143_(DoorBlock.f_52727_);
    }

    private static void spawnInDoubleDoor(ServerLevel level, BlockPos doorPos, ServerPlayer player) {
        BlockState doorState = level.m_8055_(doorPos);
        if (!(doorState.m_60734_() instanceof DoorBlock)) {
            System.out.println("[Stalker Debug] Error: el bloque en doorPos ya no es una puerta válida.");
            return;
        }

        Direction facing = doorState.m_61143_(DoorBlock.f_52726_);
        DoorHingeSide hinge = doorState.m_61143_(DoorBlock.f_52728_);
        
        // A left hinge takes one horizontal rotation of facing and a right hinge the opposite
        // rotation, giving the side where the matching door should be.
        Direction sideToPair = (hinge == DoorHingeSide.LEFT) ? facing.m_122427_() : facing.m_122428_();
        BlockPos otherDoorPos = doorPos.m_121945_(sideToPair);

        if (isClosedLowerDoor(level, otherDoorPos)) {
            // For example, doors at x=10 and x=11, both at z=5, give spawnX = 21/2.0 + 0.5 = 11.0
            // and spawnZ = 5.5, which is the shared edge of the two cells.
            double spawnX = (doorPos.m_123341_() + otherDoorPos.m_123341_()) / 2.0 + 0.5;
            double spawnZ = (doorPos.m_123343_() + otherDoorPos.m_123343_()) / 2.0 + 0.5;
            double spawnY = doorPos.m_123342_(); 

            // Flooring 11.0 gives 11, so the checked cell is the one of the pair with the higher
            // coordinate, whichever door came first.
            BlockPos checkPos = new BlockPos(Mth.m_14107_(spawnX), (int) spawnY, Mth.m_14107_(spawnZ));
            System.out.println("[Stalker Debug] Posición central calculated: " + checkPos + " | ¿Espacio transitable disponible?: " + level.m_8055_(checkPos).m_60819_().m_76178_());
            
            if (level.m_8055_(checkPos).m_60819_().m_76178_()) {
                DoorBipedalEntity doorEntity = ModEntities.DOOR_BIPEDAL.get().m_20615_(level);
                if (doorEntity != null) {
                    // The yaw is the player's value turned by 180 degrees.
                    float yaw = player.m_146908_() + 180.0F; 
                    doorEntity.m_7678_(spawnX, spawnY, spawnZ, yaw, 0.0F);
                    
                    // The phase and both door positions are set before the entity is added to the
                    // level.
                    doorEntity.setPhase(0);
                    doorEntity.setDoorPositions(doorPos, otherDoorPos);
                    level.m_7967_(doorEntity);
                    System.out.println("[Stalker Debug] ¡ÉXITO! Entidad DoorBipedal creada en medio de las puertas.");
                } else {
                    System.out.println("[Stalker Debug] ¡ERROR CRÍTICO! ModEntities.DOOR_BIPEDAL.get().create(level) devolvió NULL.");
                }
            } else {
                System.out.println("[Stalker Debug] Spawn cancelado: El espacio central tiene agua o lava.");
            }
        }
    }
}
