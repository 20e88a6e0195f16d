/*
 * Each test boots a fresh server through Host, joins a player and drives ticks by hand, then reads
 * the spawned entities and the packets sent to that player. INTERVAL is the handler's period in
 * ticks, and joinAndWait stops one second short of it so the closed double door can be built just
 * before the spawn check. The last test skips the timer: it places a creature bound to the doors
 * and follows its peek through phases 1 to 3 until it is removed.
 */
package com.lornetec.event;

import static com.lornetec.event.Sent.sounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.DoorBipedalEntity;
import com.lornetec.entity.ModEntities;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;

/** J20: DoorBipedalSpawnHandler's spawn in a closed double door near the player every 780 s, then the creature's peek. */
class DoorBipedalSpawnHandlerTest {
    /**
     * Two oak doors side by side along z, both facing east, with hinges on opposite sides, so
     * together they form one double door whose shared edge is at z 4.
     */
    static final BlockPos LEFT = new BlockPos(-2, 64, 3), RIGHT = new BlockPos(-2, 64, 4);
    /**
     * 780 seconds at 20 ticks a second is 15600 ticks.
     */
    static final int INTERVAL = 780 * 20;

    private static void doubleDoor(Host host, boolean open) {
        host.door(LEFT, Blocks.OAK_DOOR, Direction.EAST, DoorHingeSide.LEFT, open);
        host.door(RIGHT, Blocks.OAK_DOOR, Direction.EAST, DoorHingeSide.RIGHT, open);
    }

    /**
     * The player joins on the server's first tick and turns away from the doors; the world is built
     * a second before the 780th: meanwhile DoorStalkerSpawnHandler may have opened any door near.
     */
    private static ServerPlayer joinAndWait(Host host) {
        ServerPlayer player = host.join("Steve", 0);
        host.look(player, 180.0F, 0.0F);
        // 15580 ticks after the join, which leaves 20 ticks (one second) before the spawn check.
        host.tick(INTERVAL - 20);
        return player;
    }

    @Test
    void spawnsBetweenTheClosedDoubleDoorEveryThirteenMinutes() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = joinAndWait(host);
        doubleDoor(host, false);
        // Brings the count to 15599 ticks after the join, one short of INTERVAL, so no creature
        // may exist yet.
        host.tick(19);
        assertTrue(host.entities(DoorBipedalEntity.class).isEmpty());
        host.tick();
        List<DoorBipedalEntity> found = host.entities(DoorBipedalEntity.class);
        assertEquals(1, found.size());
        DoorBipedalEntity e = found.get(0);
        // x -1.5 is the centre of the door blocks at x -2, and z 4.0 is the edge shared by the
        // doors at z 3 and z 4.
        assertEquals(new Vec3(-1.5, 64.0, 4.0), e.position());
        assertTrue(sounds(player).contains("door_bipedal"), sounds(player).toString());
    }

    @Test
    void spawnsNothingWithoutAClosedPairOrWithOneAlreadyNear() {
        Host.boot();
        Host host = Host.start();
        joinAndWait(host);
        // Open doors do not count as a closed pair, so the full interval passes with no spawn.
        doubleDoor(host, true);
        host.tick(20);
        assertTrue(host.entities(DoorBipedalEntity.class).isEmpty());
        DoorBipedalEntity near = ModEntities.DOOR_BIPEDAL.get().create(host.level);
        // A creature already placed about 11 blocks from the origin must block the next spawn even
        // once the doors are closed.
        near.moveTo(8.5, 64.0, 8.5, 0.0F, 0.0F);
        host.level.addFreshEntity(near);
        // INTERVAL - 20 ticks, the closed doors, then 20 more ticks reach the next 780-second
        // beat.
        host.tick(INTERVAL - 20);
        doubleDoor(host, false);
        host.tick(20);
        assertEquals(List.of(near), host.entities(DoorBipedalEntity.class));
    }

    @Test
    void aLogoutRestartsTheTimer() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        // The player leaves 600 ticks (30 seconds) before the first beat would come.
        host.tick(INTERVAL - 600);
        host.leave(player);
        // rejoin returns a new player object, so the variable and the view direction are set
        // again.
        player = host.rejoin(player, 0);
        host.look(player, 180.0F, 0.0F);
        host.tick(INTERVAL - 20);
        doubleDoor(host, false);
        host.tick(19);
        // If the old timer had kept running, its beats would fall 600 ticks and 16200 ticks after
        // the rejoin, not at 15600.
        assertTrue(host.entities(DoorBipedalEntity.class).isEmpty());
        host.tick();
        assertEquals(1, host.entities(DoorBipedalEntity.class).size());
    }

    @Test
    void opensTheDoorsPeeksAndLeavesOnceStaredAt() {
        Host.boot();
        Host host = Host.start();
        doubleDoor(host, false);
        ServerPlayer player = host.join("Steve", 0);
        host.look(player, 180.0F, 0.0F);
        DoorBipedalEntity e = ModEntities.DOOR_BIPEDAL.get().create(host.level);
        e.moveTo(-1.5, 64.0, 4.0, 0.0F, 0.0F);
        // Binds the creature to the pair directly, so the peek runs without waiting for the timer.
        e.setDoorPositions(LEFT, RIGHT);
        host.level.addFreshEntity(e);
        // The doors stay closed for 29 ticks and open on the 30th.
        host.tick(29);
        assertFalse(host.level.getBlockState(LEFT).getValue(DoorBlock.OPEN));
        host.tick();
        for (BlockPos half : List.of(LEFT, RIGHT, LEFT.above(), RIGHT.above()))
            assertTrue(host.level.getBlockState(half).getValue(DoorBlock.OPEN), half.toString());
        assertTrue(sounds(player).contains("block.wooden_door.open"));
        host.tick(200);
        assertEquals(1, e.getPhase());
        // Aims one block above the creature's feet so the stare counts.
        host.lookAt(player, e.position().add(0, 1, 0));
        host.tick(60);
        assertEquals(2, e.getPhase());
        host.tick(80);
        assertEquals(3, e.getPhase());
        host.tick(40);
        assertTrue(host.entities(DoorBipedalEntity.class).isEmpty());
        // When it leaves, the first stop-sound packet names its door_bipedal sound.
        assertEquals("door_bipedal", player.connection.getSent(ClientboundStopSoundPacket.class).get(0).name().getPath());
    }
}
