/*
 * These tests place a closed oak double door facing south beside the player, advance the server to
 * the tick of the handler's roll, and set the outcome of its 3% roll in advance by seeding the
 * level random. seedWhere finds that seed, and this works only if the roll is the first nextFloat
 * the handler draws after the reseed. openHalves and sounds count the door halves left open and
 * the matching sound packets the player received. The first test also follows the spawned
 * stalker's turning and its removal. The second shows that a missing door, a failed roll or a
 * stalker already near each prevents the spawn.
 */
package com.lornetec.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.DoorStalkerEntity;
import com.lornetec.entity.ModEntities;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;

/** J14: on its roll the door stalker opens the closed double door near the player and stands inside it. */
class DoorStalkerSpawnHandlerTest {
    static final BlockPos LEFT = new BlockPos(4, 64, 5);
    static final BlockPos RIGHT = new BlockPos(5, 64, 5);

    /**
     * Tries seeds from 0 upward and returns the first whose fresh RandomSource passes the
     * predicate; the loop has no bound, so a predicate that no seed meets never returns.
     */
    static long seedWhere(Predicate<RandomSource> roll) {
        for (long s = 0; ; s++) if (roll.test(RandomSource.create(s))) return s;
    }

    static long sounds(ServerPlayer player, SoundEvent sound) {
        // Counts the sound packets the player received whose event equals the given one; sounds
        // heard from elsewhere are counted too.
        return player.connection.getSent(ClientboundSoundPacket.class).stream().filter(p -> p.sound().value().equals(sound)).count();
    }

    static int openHalves(Host host) {
        int n = 0;
        // Checks the lower and upper half of each door, so the result runs from 0 to 4.
        for (BlockPos p : List.of(LEFT, LEFT.above(), RIGHT, RIGHT.above())) if (host.level.getBlockState(p).getValue(DoorBlock.OPEN)) n++;
        return n;
    }

    static void doubleDoor(Host host) {
        host.door(LEFT, Blocks.OAK_DOOR, Direction.SOUTH, DoorHingeSide.LEFT, false);
        host.door(RIGHT, Blocks.OAK_DOOR, Direction.SOUTH, DoorHingeSide.RIGHT, false);
    }

    @Test
    void opensTheDoubleDoorAndStandsInsideTurningWithThePlayer() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        doubleDoor(host);
        host.tick(808);
        // Seeds the level so that the roll on the next tick falls under 3%.
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.03f));
        host.tick();
        assertEquals(4, openHalves(host));
        // each upper half opens with its lower half (the door's shape update), so only the lower ones sound
        assertEquals(2, sounds(player, SoundEvents.WOODEN_DOOR_OPEN));
        List<DoorStalkerEntity> stalkers = host.entities(DoorStalkerEntity.class);
        assertEquals(1, stalkers.size());
        DoorStalkerEntity stalker = stalkers.get(0);
        // between the two doors, 0.6 inside (against the facing) and 0.45 to the side
        assertEquals(new Vec3(5.0 + 0.45, 64, 5.5 - 0.6), stalker.position());
        assertEquals(1, sounds(player, ModSounds.MUDO_SOUND.get()));

        // Moves the player well to the west and south so that the stalker has to turn to face it.
        player.teleportTo(-6.5, 64, 9.5);
        host.tick(10);
        Vec3 facing = Vec3.directionFromRotation(0, stalker.getYRot());
        Vec3 toPlayer = player.position().subtract(stalker.position()).normalize();
        // The 2D cross product of the stalker's facing and the direction to the player is near
        // zero only when the two are parallel, whether they point the same way or opposite ways.
        assertEquals(0.0, facing.x * toPlayer.z - facing.z * toPlayer.x, 1.0E-3, "turned in line with the player");

        // 10 + 189 ticks after the spawn it is still present; it is removed on the 200th.
        host.tick(189);
        assertFalse(stalker.isRemoved());
        host.tick();
        assertTrue(stalker.isRemoved());
        host.stop();
    }

    @Test
    void refusesWithNoDoorOnAFailedRollOrWithOneNear() {
        Host host = Host.start();
        ServerPlayer player = host.join("Alex", 0);
        host.tick(808);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.03f));
        host.tick();
        assertEquals(0, host.entities(DoorStalkerEntity.class).size(), "no door within 10 blocks");

        doubleDoor(host);
        host.tick(808);
        // The door now stands near the player, so only the roll failing at 3% or more can prevent
        // the spawn.
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() >= 0.03f));
        host.tick();
        assertEquals(0, host.entities(DoorStalkerEntity.class).size(), "a failed roll");

        host.tick(808);
        DoorStalkerEntity near = ModEntities.DOOR_STALKER.get().create(host.level);
        // A stalker already about 11 blocks out blocks the spawn even though the roll succeeds.
        near.moveTo(-10.5, 64, 0.5, 0, 0);
        host.level.addFreshEntity(near);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.03f));
        host.tick();
        assertEquals(List.of(near), host.entities(DoorStalkerEntity.class));
        assertEquals(0, openHalves(host));
        // No door-open sound ever reached the player, so no earlier check opened these doors
        // either.
        assertEquals(0, sounds(player, SoundEvents.WOODEN_DOOR_OPEN));
        host.stop();
    }
}
