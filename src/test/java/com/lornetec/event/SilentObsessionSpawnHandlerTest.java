/*
 * @Order fixes the order in which the tests run. The first test lets the server's timer reach tick
 * 19200, seeds HIT just before it, and checks a spawn 31 to 46 blocks from the picked player. It
 * also checks that the hello sound is sent at the creature's x and z to each overworld player and
 * to no nether player. The other tests place a creature directly: at 3 blocks it stops the hello
 * sound, starts its chase on the 85th tick, kills and leaves. At a closed door it waits 60 ticks
 * before opening it, and with no one near it is removed on the 1200th tick.
 */
package com.lornetec.event;

import static com.lornetec.event.Sent.distinctActionBar;
import static com.lornetec.event.Sent.sounds;
import static com.lornetec.event.Sent.stops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.SilentObsessionEntity;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;

/** J18: SilentObsessionSpawnHandler's spawn on the server's timer with the hello sound to the level, then the creature's chase. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SilentObsessionSpawnHandlerTest {
    /** A level random seed whose first roll is under 50% and whose pick among three players is the first. */
    static final long HIT = 4096L;

    /**
     * HIT's pick among three players counts the nether player too, so the pick covers all the
     * server's players.
     */
    @Test
    @Order(1)
    void spawnsOnTheTimerAndSaysHelloToEveryPlayerOfItsLevel() {
        Host.boot();
        Host host = Host.start();
        // The first player joins 10 ticks in, and the second is given its own position.
        host.tick(10);
        ServerPlayer steve = host.join("Steve", 0), alex = host.join("Alex", 0, 10.5, 0.5);
        ServerPlayer away = Nether.join(host, "Away", 0L);
        // 10 + 19189 = 19199, so the next tick is the server's 19200th, 960 seconds in.
        host.tick(19189);
        assertTrue(host.entities(SilentObsessionEntity.class).isEmpty());
        host.level.random.setSeed(HIT);
        host.tick();
        List<SilentObsessionEntity> found = host.entities(SilentObsessionEntity.class);
        assertEquals(1, found.size());
        SilentObsessionEntity e = found.get(0);
        double d = Math.hypot(e.getX() - steve.getX(), e.getZ() - steve.getZ());
        // Measured from the first player, the one HIT picks.
        assertTrue(d >= 31.0 && d <= 46.0, "distance " + d);
        assertEquals(64.0, e.getY());
        for (ServerPlayer p : List.of(steve, alex)) {
            ClientboundSoundPacket hello = p.connection.getSent(ClientboundSoundPacket.class).stream()
                    .filter(s -> s.sound().value().getLocation().getPath().equals("hello_sound")).findFirst().orElseThrow();
            // The sound is placed at the creature, so its coordinates match exactly.
            assertEquals(e.getX(), hello.x());
            assertEquals(e.getZ(), hello.z());
        }
        assertFalse(sounds(away).contains("hello_sound"));
    }

    @Test
    @Order(2)
    void closeByItFreezesThenChasesAndKills() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        // Three blocks north of the player.
        SilentObsessionEntity e = spawn(host, -2.5);
        host.tick();
        // One tick close by is enough to stop the hello sound.
        assertEquals(List.of("hello_sound"), stops(player));
        // After 83 more ticks no sound has played; hello_chase comes on the 85th tick.
        host.tick(83);
        assertTrue(sounds(player).isEmpty());
        host.tick();
        assertEquals(List.of("hello_chase"), sounds(player));
        // Within 40 ticks it has played the run sound, shown its action bar text and hurt the
        // player.
        host.tick(40);
        assertTrue(sounds(player).contains("hello_run"));
        assertTrue(distinctActionBar(player).contains("§c§l¡CORRE POR TU VIDA!"));
        assertTrue(player.getHealth() < 20.0F);
        host.tick(120);
        assertTrue(player.isDeadOrDying());
        assertTrue(e.isRemoved());
        assertTrue(stops(player).containsAll(List.of("hello_run", "hello_chase")), stops(player).toString());
    }

    @Test
    @Order(3)
    void waitsThreeSecondsAtAClosedDoorThenOpensIt() {
        Host.boot();
        Host host = Host.start();
        host.join("Steve", 0);
        // The door at z -2 stands between the creature at z -2.5 and the player.
        BlockPos door = new BlockPos(0, 64, -2);
        host.door(door, Blocks.OAK_DOOR, Direction.NORTH, DoorHingeSide.LEFT, false);
        spawn(host, -2.5);
        // The chase begins on tick 85, and the door stays closed for the 60 ticks after it; it
        // opens on tick 146.
        host.tick(85 + 60);
        assertFalse(host.level.getBlockState(door).getValue(DoorBlock.OPEN));
        host.tick();
        assertTrue(host.level.getBlockState(door).getValue(DoorBlock.OPEN));
    }

    @Test
    @Order(4)
    void unapproachedItLeavesAfterAMinute() {
        Host.boot();
        Host host = Host.start();
        host.join("Steve", 0);
        // Ten blocks out, too far to set off the chase.
        SilentObsessionEntity e = spawn(host, -9.5);
        // It is alive at tick 1199 and removed on the 1200th.
        host.tick(1199);
        assertTrue(e.isAlive());
        host.tick();
        assertTrue(host.entities(SilentObsessionEntity.class).isEmpty());
    }

    /**
     * Places a creature at x 0.5 and the given z, facing yaw 0, and adds it to the overworld.
     */
    private static SilentObsessionEntity spawn(Host host, double z) {
        SilentObsessionEntity e = ModEntities.SILENT_OBSESSION.get().create(host.level);
        e.moveTo(0.5, 64.0, z, 0.0F, 0.0F);
        host.level.addFreshEntity(e);
        return e;
    }
}
