/*
 * The tests join a player 10 ticks after the server starts and seed the level random with HIT just
 * before the player's first full second. They then check that a stalker appears about 18 blocks
 * away on solid ground in the overworld, and that none appears over water or in the nether. The
 * last test places a stalker directly and times its sounds and its removal tick by tick.
 */
package com.lornetec.event;

import static com.lornetec.event.Sent.sounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.PeleaStalkerEntity;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

/** J17: PeleaStalkerSpawnHandler's spawn on the player's seconds in the overworld, then the creature's wait, arrival and win. */
class PeleaStalkerSpawnHandlerTest {
    /** A level random seed that draws a first countdown of 1 s, then a roll under 10%. */
    static final long HIT = 1603906L;

    /** Joins 10 ticks into the server, then seeds the level's random just before the player's 20th tick. */
    private static ServerPlayer joinAndSeed(Host host) {
        // Ticks 10, then 19 more: the next tick is the 20th since the join, one second of the
        // player's own time.
        host.tick(10);
        ServerPlayer player = host.join("Steve", 0);
        host.tick(19);
        host.level.random.setSeed(HIT);
        return player;
    }

    @Test
    void spawnsEighteenBlocksAwayWhenTheRollHits() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = joinAndSeed(host);
        host.tick();
        List<PeleaStalkerEntity> found = host.entities(PeleaStalkerEntity.class);
        assertEquals(1, found.size());
        PeleaStalkerEntity e = found.get(0);
        double d = Math.hypot(e.getX() - player.getX(), e.getZ() - player.getZ());
        // Only the horizontal distance is measured, and it must fall within one block of 18.
        assertTrue(Math.abs(d - 18.0) < 1.0, "distance " + d);
        assertEquals(64.0, e.getY());
    }

    @Test
    void needsSolidGroundAndTheOverworld() {
        Host.boot();
        Host host = Host.start();
        // Turns the floor into water and keeps one stone block under the player, so only the ring
        // 18 blocks out lacks solid ground.
        host.fill(new BlockPos(-48, 63, -48), new BlockPos(48, 63, 48), Blocks.WATER.defaultBlockState());
        host.set(new BlockPos(0, 63, 0), Blocks.STONE);
        joinAndSeed(host);
        host.tick();
        assertTrue(host.entities(PeleaStalkerEntity.class).isEmpty());

        // A new server, with the player joined only to a nether seeded with HIT.
        host = Host.start();
        ServerPlayer traveller = Nether.join(host, "Alex", HIT);
        // 40 ticks is two of the player's seconds.
        host.tick(40);
        // Searches the nether level itself for the stalker.
        assertTrue(traveller.serverLevel().getEntities().stream().noneMatch(PeleaStalkerEntity.class::isInstance));
    }

    @Test
    void waitsArrivesWinsWithItsSoundsThenLeaves() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        PeleaStalkerEntity e = ModEntities.PELEA_STALKER.get().create(host.level);
        // Placed 18 blocks north of where the player stands.
        e.moveTo(0.5, 64.0, -17.5, 0.0F, 0.0F);
        host.level.addFreshEntity(e);
        // Silent for 319 ticks; the first sound comes on the 320th.
        host.tick(319);
        assertTrue(sounds(player).isEmpty());
        host.tick();
        assertEquals(List.of("screamer_golpe"), sounds(player));
        // Within 62 more ticks the run and smiler sounds follow, in that order.
        host.tick(62);
        assertEquals(List.of("screamer_golpe", "run", "smiler"), sounds(player));
        // 320 + 62 + 241 = 623 ticks in it is still alive; it is gone on the 624th.
        host.tick(241);
        assertTrue(e.isAlive());
        host.tick();
        assertTrue(host.entities(PeleaStalkerEntity.class).isEmpty());
    }
}
