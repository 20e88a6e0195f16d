/*
 * The tests seed the level random so that the 1% roll on the 180th tick after the join comes out
 * as wanted, then check a spawn 8 to 14 blocks away. stareUntilTheChase runs the IDLE, TALKING and
 * CHASING steps: 60 ticks of staring start the mudo sound, and 100 ticks later the chase starts
 * and the sound is stopped. After a kill the creature poses 4.4 blocks out of a nearby door for
 * 120 ticks, or with no door near it is removed the next tick. Losing its target for ten seconds
 * returns it to IDLE, and only a new stare restarts it.
 */
package com.lornetec.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.SilentChaseEntity;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;

/** J11: the SilentChase spawns on its roll, talks once stared at, then chases, kills and poses by a door. */
class SilentChaseSpawnHandlerTest {
    /**
     * Compared against full sound identifiers, namespace included.
     */
    static final ResourceLocation MUDO = new ResourceLocation("stalker", "mudo");

    static long seedWhere(Predicate<RandomSource> roll) {
        // Linear search from seed 0; the loop has no bound, so it never returns when no seed meets
        // the predicate.
        for (long s = 0; ; s++) if (roll.test(RandomSource.create(s))) return s;
    }

    /** The player stares at the creature until it talks, then waits out the talk: the chase starts. */
    static void stareUntilTheChase(Host host, ServerPlayer player, SilentChaseEntity chase) {
        // Aims 1.75 above its feet.
        host.lookAt(player, chase.position().add(0, 1.75, 0));
        host.tick(59);
        assertEquals(SilentChaseEntity.State.IDLE, chase.getState());
        // On the 59th tick of staring neither the state nor the sounds have changed yet.
        assertFalse(player.connection.getSent(ClientboundSoundPacket.class).stream().anyMatch(p -> p.sound().value().getLocation().equals(MUDO)));
        host.tick();
        assertEquals(SilentChaseEntity.State.TALKING, chase.getState());
        assertTrue(player.connection.getSent(ClientboundSoundPacket.class).stream().anyMatch(p -> p.sound().value().getLocation().equals(MUDO)));
        host.tick(100);
        assertEquals(SilentChaseEntity.State.CHASING, chase.getState());
        assertTrue(player.connection.getSent(ClientboundStopSoundPacket.class).stream().anyMatch(p -> MUDO.equals(p.name())));
    }

    @Test
    void spawnsOnTheRollTalksChasesKillsAndPosesByADoor() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        host.door(new BlockPos(5, 64, 5), Blocks.OAK_DOOR, Direction.EAST, DoorHingeSide.LEFT, false);
        // The door faces east from x 5; the roll is taken on the next tick, the 180th since the
        // join.
        host.tick(179);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.01f));
        host.tick();
        List<SilentChaseEntity> chases = host.entities(SilentChaseEntity.class);
        assertEquals(1, chases.size());
        SilentChaseEntity chase = chases.get(0);
        double d = Math.hypot(chase.getX() - player.getX(), chase.getZ() - player.getZ());
        // Horizontal distance only, from 8 inclusive up to but not including 14.
        assertTrue(d >= 8 && d < 14, "spawned " + d + " blocks out");
        assertEquals(64.0, chase.getY());

        stareUntilTheChase(host, player, chase);
        // Ticks until the first hit, up to 200 ticks.
        for (int i = 0; i < 200 && player.getHealth() == 20.0F; i++) host.tick();
        // A single hit takes 6 of 20 health.
        assertEquals(14.0F, player.getHealth(), "one hit of 6");
        for (int i = 0; i < 200 && player.isAlive(); i++) host.tick();
        assertFalse(player.isAlive());
        assertEquals(SilentChaseEntity.State.POSE, chase.getState());
        // 5.5 + 4.4 = 9.9, east of the door's block centre, with 0.5 of tolerance.
        assertTrue(chase.position().distanceTo(new Vec3(5.5 + 4.4, 64, 5.5)) < 0.5, "4.4 blocks out of the door: " + chase);
        host.tick(118); // the killing tick counted the first of its 120 posing ticks
        assertFalse(chase.isRemoved());
        // The 120th posing tick removes it.
        host.tick();
        assertTrue(chase.isRemoved());
        host.stop();
    }

    @Test
    void afterTenSecondsWithNoPlayerInRangeItWaitsForAStareAgain() {
        Host host = Host.start();
        ServerPlayer player = host.join("Sam", 0);
        // A stone strip five blocks wide from x -120 to -49 gives the player ground at x -100.5.
        host.fill(new BlockPos(-120, 63, -2), new BlockPos(-49, 63, 2), Blocks.STONE.defaultBlockState());
        SilentChaseEntity chase = ModEntities.SILENT_CHASE.get().create(host.level);
        chase.moveTo(10.5, 64, 0.5, 0, 0);
        host.level.addFreshEntity(chase);
        stareUntilTheChase(host, player, chase);
        // About 111 blocks from the creature at x 10.5, out of its range.
        player.teleportTo(-100.5, 64, 0.5);
        // 202 ticks is just over ten seconds (200 ticks).
        host.tick(202);
        assertEquals(SilentChaseEntity.State.IDLE, chase.getState());

        // Back near it, not looking at it.
        player.teleportTo(chase.getX() - 3, 64, chase.getZ());
        host.look(player, 0.0F, 0.0F);
        // Near it but not staring, the player is left unhurt and the creature stays idle for 100
        // ticks.
        host.tick(100);
        assertEquals(SilentChaseEntity.State.IDLE, chase.getState());
        assertEquals(20.0F, player.getHealth());
        host.stop();
    }

    @Test
    void refusesOnAFailedRollOrWithOneNearAndLeavesAKillWithNoDoorNear() {
        Host host = Host.start();
        ServerPlayer player = host.join("Alex", 0);
        host.tick(179);
        // The roll on the 180th tick fails at 1% or more, so nothing spawns.
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() >= 0.01f));
        host.tick();
        assertEquals(0, host.entities(SilentChaseEntity.class).size());

        // A creature already near prevents the spawn even when the next roll succeeds.
        SilentChaseEntity near = ModEntities.SILENT_CHASE.get().create(host.level);
        near.moveTo(10.5, 64, 0.5, 0, 0);
        host.level.addFreshEntity(near);
        host.tick(179);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.01f));
        host.tick();
        assertEquals(List.of(near), host.entities(SilentChaseEntity.class));

        stareUntilTheChase(host, player, near);
        // Up to 400 ticks for the kill.
        for (int i = 0; i < 400 && player.isAlive(); i++) host.tick();
        assertFalse(player.isAlive());
        // With no door near there is no pose, and it is removed the tick after the kill.
        host.tick();
        assertTrue(near.isRemoved());
        host.stop();
    }
}
