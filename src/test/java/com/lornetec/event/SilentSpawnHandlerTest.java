/*
 * Drives the Silent's spawn handler through a test host. Each test runs the server to one tick
 * before the roll and seeds the level's random so the next nextFloat() lands under or over 0.01.
 * It then checks what spawned, where it stands, and which sound and stop packets reached the
 * player. The first test follows one Silent from spawn to the player's death. The second checks
 * its standing height on uneven ground at negative coordinates. The third covers a refused spawn
 * and the timed departure.
 */
package com.lornetec.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.SilentEntity;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

/** J10: the Silent spawns on its player-tick roll, darkens, hunts and hits the player, and leaves. */
class SilentSpawnHandlerTest {

    /** The first seed whose random passes the roll. */
    static long seedWhere(Predicate<RandomSource> roll) {
        // Tries seeds 0, 1, 2 and on, and returns the first whose fresh RandomSource passes the
        // predicate. It loops forever if no seed passes, so the predicate must be one that some
        // seed meets, as a 1% or 99% roll is. A source reseeded with the result is expected to
        // repeat the draws the predicate saw.
        for (long s = 0; ; s++) if (roll.test(RandomSource.create(s))) return s;
    }

    static boolean graceStopped(ServerPlayer player) {
        // Searches the packets recorded on the player's connection for a stop-sound packet whose
        // name equals the grace sound's id.
        return player.connection.getSent(ClientboundStopSoundPacket.class).stream()
                .anyMatch(p -> ModSounds.GRACE_SOUND.getId().equals(p.name()));
    }

    @Test
    void spawnsOnTheRollThenHuntsAndKillsThePlayerAndLeaves() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        // Stops one tick short of the 1200th. The seed is set only after this, so the deciding
        // tick is the first to draw from it.
        host.tick(1199);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.01f));
        host.tick();
        List<SilentEntity> silents = host.entities(SilentEntity.class);
        assertEquals(1, silents.size());
        SilentEntity silent = silents.get(0);
        double d = Math.hypot(silent.getX() - player.getX(), silent.getZ() - player.getZ());
        // The spawn must be 8 up to, but not including, 14 blocks away horizontally, standing at Y
        // 64 on the host's ground.
        assertTrue(d >= 8 && d < 14, "spawned " + d + " blocks out");
        assertEquals(64.0, silent.getY());

        // Two more ticks give the grace sound packet and darkness time to reach the player.
        host.tick(2);
        assertTrue(player.connection.getSent(ClientboundSoundPacket.class).stream()
                .anyMatch(p -> p.sound().value() == ModSounds.GRACE_SOUND.get()));
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        // Ticks until the first damage, capped at 200 so a Silent that never strikes fails the
        // assert instead of hanging. A drop from 20 to 8 means a single hit of 12.
        for (int i = 0; i < 200 && player.getHealth() == 20.0F; i++) host.tick();
        assertEquals(8.0F, player.getHealth(), "one hit of 12");
        // At 8 health, the next hit of 12 is fatal; 100 ticks bound the wait for it.
        for (int i = 0; i < 100 && player.isAlive(); i++) host.tick();
        assertFalse(player.isAlive());
        // One tick after the death, the Silent is expected to be removed and the grace sound
        // stopped.
        host.tick();
        assertTrue(silent.isRemoved());
        assertTrue(graceStopped(player));
        host.stop();
    }

    @Test
    void atNegativeCoordinatesItStandsOnTheGroundOfItsOwnColumn() {
        Host host = Host.start();
        // Every odd x column is a block higher.
        for (int x = -41; x < 0; x += 2) host.fill(new BlockPos(x, 64, -40), new BlockPos(x, 64, 0), Blocks.STONE.defaultBlockState());
        // Kim stands at (-19.5, -19.5), so every spawn 8 to 14 blocks out falls inside the striped
        // area filled above.
        host.join("Kim", 0, -19.5, -19.5);
        host.tick(1199);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.01f));
        host.tick();
        SilentEntity silent = host.entities(SilentEntity.class).get(0);
        // floor and floorMod keep negative columns right. For example, x -40.3 floors to -41, and
        // floorMod(-41, 2) is 1, so Y 65 is expected. A plain int cast would give -40, and % on
        // -41 would give -1.
        assertEquals(Math.floorMod((int) Math.floor(silent.getX()), 2) == 1 ? 65.0 : 64.0, silent.getY(), "at " + silent.position());
        host.stop();
    }

    @Test
    void refusesOnAFailedRollOrWithOneNearAndLeavesAfter800Ticks() {
        Host host = Host.start();
        ServerPlayer player = host.join("Alex", 0);
        // walled in under a roof, out of the Silent's reach
        host.fill(new BlockPos(-1, 64, -1), new BlockPos(1, 66, 1), Blocks.STONE.defaultBlockState());
        // Carves the player's column back to air, leaving a two-high pocket with stone on every
        // side and above.
        host.fill(new BlockPos(0, 64, 0), new BlockPos(0, 65, 0), Blocks.AIR.defaultBlockState());
        host.tick(1199);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() >= 0.01f));
        host.tick();
        assertEquals(0, host.entities(SilentEntity.class).size());

        // The next roll comes 1200 ticks after the last. A Silent placed 20 blocks east before it
        // makes even a passing roll add none.
        host.tick(1199);
        SilentEntity near = ModEntities.SILENT.get().create(host.level);
        near.moveTo(20.5, 64, 0.5, 0, 0);
        host.level.addFreshEntity(near);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.01f));
        host.tick();
        assertEquals(List.of(near), host.entities(SilentEntity.class));

        // The placed Silent has lived 799 ticks here, counting the roll tick. It must still be
        // present, with no grace stop sent yet, until its 800th tick.
        host.tick(798);
        assertFalse(near.isRemoved());
        assertFalse(graceStopped(player));
        host.tick();
        assertTrue(near.isRemoved());
        assertTrue(graceStopped(player));
        // Walled in, the player took no damage while it stood near.
        assertEquals(20.0F, player.getHealth());
        host.stop();
    }
}
