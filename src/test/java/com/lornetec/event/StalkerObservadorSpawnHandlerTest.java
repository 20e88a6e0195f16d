/*
 * Checks the observer stalker's spawn handler with two players. The roll here draws from each
 * player's own random on every 900th tick, so both sources are seeded before the deciding tick.
 * Staring for 100 ticks starts a countdown of subtitles that advances in real time. The test
 * therefore keeps ticking the host and sleeping 50 ms between ticks until the stalker is gone and
 * Steve is dead, bounded by 20 seconds of wall clock. Alex, under a block and beside a wall, must
 * survive.
 */
package com.lornetec.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.StalkerObservandoEntity;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

/**
 * J12: the observer spawns on the player's roll, 18 blocks out; staring at it for 100 ticks starts
 * its countdown (on its own thread, in real seconds), after which the exposed player dies and the
 * covered one lives.
 */
class StalkerObservadorSpawnHandlerTest {

    static long seedWhere(Predicate<RandomSource> roll) {
        for (long s = 0; ; s++) if (roll.test(RandomSource.create(s))) return s;
    }

    static List<String> subtitles(ServerPlayer player) {
        // Subtitle texts sent to the player, in order, as plain strings with their § colour codes
        // kept.
        return player.connection.getSent(ClientboundSetSubtitleTextPacket.class).stream().map(p -> p.text().getString()).toList();
    }

    @Test
    void spawnsOnTheRollAndAStareBringsTheCountdownThatKillsTheExposed() throws InterruptedException {
        Host.boot();
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        ServerPlayer alex = host.join("Alex", 0, 4.5, 0.5);
        // Alex stands at (4.5, 64, 0.5). This puts stone right over his head, at 66, and against
        // his east side, at x 5.
        host.set(new BlockPos(4, 66, 0), Blocks.STONE);
        host.set(new BlockPos(5, 64, 0), Blocks.STONE);

        host.tick(899);
        // Both players fail this roll, so no stalker appears on the 900th tick.
        steve.getRandom().setSeed(seedWhere(r -> r.nextFloat() >= 0.01f));
        alex.getRandom().setSeed(seedWhere(r -> r.nextFloat() >= 0.01f));
        host.tick();
        assertEquals(0, host.entities(StalkerObservandoEntity.class).size(), "a failed roll");

        host.tick(899);
        steve.getRandom().setSeed(seedWhere(r -> r.nextFloat() < 0.01f));
        host.tick();
        List<StalkerObservandoEntity> stalkers = host.entities(StalkerObservandoEntity.class);
        assertEquals(1, stalkers.size());
        StalkerObservandoEntity stalker = stalkers.get(0);
        // The spawn lies exactly 18 blocks away horizontally, to within 1e-6.
        assertEquals(18.0, Math.hypot(stalker.getX() - steve.getX(), stalker.getZ() - steve.getZ()), 1.0E-6);
        assertEquals(64.0, stalker.getY());

        // Both players look 3.5 blocks above the stalker's feet. No subtitle may come after 99
        // ticks of staring; the first comes on the 100th.
        host.lookAt(steve, stalker.position().add(0, 3.5, 0));
        host.lookAt(alex, stalker.position().add(0, 3.5, 0));
        host.tick(99);
        assertEquals(List.of(), subtitles(steve));
        host.tick();
        // The heading followed by the numbers 10 down to 0 makes twelve subtitles in all.
        List<String> expected = new ArrayList<>(List.of("§cESCONDETE ANTES DE QUE TE ENCUENTRE!"));
        for (int i = 10; i >= 0; i--) expected.add("§c" + i);
        // The 20-second wall-clock bound makes a countdown that never ends fail the asserts
        // instead of hanging the test.
        long end = System.currentTimeMillis() + 20_000;
        // Keeps ticking while the stalker remains or Steve lives. The sleeps let the countdown
        // thread's real seconds pass between ticks.
        while ((!stalker.isRemoved() || steve.isAlive()) && System.currentTimeMillis() < end) {
            host.tick();
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) { // the other countdown, started in the same tick, ends too
            host.tick();
            Thread.sleep(50);
        }
        assertTrue(stalker.isRemoved());
        assertEquals(expected, subtitles(steve));
        assertEquals(expected, subtitles(alex));
        assertTrue(steve.connection.getSent(ClientboundSoundPacket.class).stream().anyMatch(p -> p.sound().value() == ModSounds.PASOS_BOTAS.get()));
        assertFalse(steve.isAlive(), "out in the open");
        // The roof and wall next to Alex keep his health at the full 20.
        assertEquals(20.0F, alex.getHealth(), "under a roof, by a wall");
        host.stop();
    }
}
