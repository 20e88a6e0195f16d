/*
 * Checks the timed ring spawns, and the music stopping on a death, in one Host world per test. The
 * first test records every Twixxel and statue added to the level through an EntityWatcher, and
 * blocks the spawn spots at chosen times by filling a whole layer around the player. The second
 * spawns a Twixxel near two players and kills one of them.
 */
package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerEstatua;
import com.lornetec.entity.StalkerTwixxel;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** J3 and J4. The ring timers are static and count every player tick in this JVM, so J3 comes first. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModEventsTest {

    /** Fills the layer at {@code y} within 20 blocks of the player at the origin, the player's own column left free. */
    private static void layer(Host host, int y, BlockState state) {
        // Covers -20 to 20 on both axes, a 41 by 41 square, so every spot at the ring radii of 12
        // and 18 falls inside it.
        host.fill(new BlockPos(-20, y, -20), new BlockPos(20, y, 20), state);
        host.set(new BlockPos(0, y, 0), Blocks.AIR);
    }

    @Test
    @Order(1)
    void ringSpawnsComeOnTheirTimersWhereTheSpotIsFree() {
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        // Spared by the creatures, so that it stands where it joined.
        player.setInvulnerable(true);
        List<String> spawns = new ArrayList<>();
        host.level.addWatcher(new ServerLevel.EntityWatcher() {
            @Override public void added(Entity e) {
                if (!(e instanceof StalkerTwixxel) && !(e instanceof StalkerEstatua)) return;
                // This is the horizontal distance from the player. Radii within 0.71 of 18 or 12
                // are written as those numbers, so the expected strings do not depend on the exact
                // fractional spot; any other radius is written in full and fails the comparison.
                double r = Math.hypot(e.getX() - player.getX(), e.getZ() - player.getZ());
                spawns.add(host.server.getTickCount() + " " + e.getClass().getSimpleName() + " at " + (Math.abs(r - 18) <= 0.71 ? "18"
                        : Math.abs(r - 12) <= 0.71 ? "12" : String.valueOf(r)) + " y " + e.getY() + " yaw " + e.getYRot());
            }

            @Override public void removed(Entity e) {}
        });

        // The first Twixxel's spot is taken, then the first statue's block above it.
        layer(host, 64, Blocks.STONE.defaultBlockState());
        host.tick(16800);
        layer(host, 64, Blocks.AIR.defaultBlockState());
        layer(host, 65, Blocks.STONE.defaultBlockState());
        host.tick(8400);
        layer(host, 65, Blocks.AIR.defaultBlockState());
        host.tick(25200);

        // The list implies a 16800-tick Twixxel timer and a 25200-tick statue timer. Stone at y 64
        // covers the Twixxel attempt at tick 16800 and stone at y 65 covers the statue attempt at
        // 25200. After clearing, the run to tick 50400 yields Twixxels at 33600 and 50400 and the
        // statue at 50400.
        assertEquals(List.of("33600 StalkerTwixxel at 18 y 64.0 yaw 180.0", "50400 StalkerTwixxel at 18 y 64.0 yaw 180.0",
                "50400 StalkerEstatua at 12 y 64.0 yaw 180.0"), spawns);
    }

    @Test
    @Order(2)
    void aPlayersDeathStopsTheStalkerMusicForEveryone() {
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        ServerPlayer alex = host.join("Alex", 0, 6.5, 0.5);
        // The Twixxel is placed at z 12.5, and three ticks let its music reach the client.
        StalkerTwixxel twixxel = ModEntities.STALKER_CREATURE.get().create(host.level);
        twixxel.moveTo(0.5, 64, 12.5, 0.0F, 0.0F);
        host.level.addFreshEntity(twixxel);
        host.tick(3);
        assertTrue(music(), "the Twixxel's music plays");

        // Only Alex dies, yet both players receive a stop packet for stalker_music and the Twixxel
        // stays alive, so the stop follows the death rather than the creature's removal.
        alex.kill();
        host.tick();
        assertFalse(music(), "the music stopped");
        for (ServerPlayer p : List.of(steve, alex)) {
            assertTrue(p.connection.getSent(ClientboundStopSoundPacket.class).stream()
                    .anyMatch(s -> s.name().toString().equals("stalker:stalker_music")), p.getName().getString());
        }
        assertTrue(twixxel.isAlive());
    }

    /**
     * True while the client's sound manager is playing stalker:stalker_music.
     */
    private static boolean music() {
        return Host.client().getSoundManager().getPlaying().stream().anyMatch(s -> s.getLocation().toString().equals("stalker:stalker_music"));
    }
}
