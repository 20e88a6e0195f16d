/*
 * The handler checks on the server's 20-tick beats, and joinOffBeat joins the player halfway
 * between two beats. HIT and MISS seed the level random so that the first countdown and the 10%
 * roll come out as wanted. The first four tests cover a spawn about 14 blocks away, the
 * 1440-second wait after a miss, the fresh countdown after a rejoin and the refusal under cover.
 * The last two place a creature 10 blocks out: a stare starts its countdown, effects and chase,
 * and without one it leaves after 1200 ticks.
 */
package com.lornetec.event;

import static com.lornetec.event.Sent.sounds;
import static com.lornetec.event.Sent.stops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.QuadrupedalEntity;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** J16: QuadrupedalSpawnHandler's spawn on the server's seconds, then the creature's stare, countdown and chase. */
class QuadrupedalSpawnHandlerTest {
    /**
     * Level random seeds: HIT draws a first countdown of 1 s, then a roll under 10% (and its first
     * draw, taken as a roll, is under 10% too); MISS the same countdown, then a roll over.
     */
    static final long HIT = 1603906L, MISS = 2327L;

    /** A player who joins 10 ticks into the server, so the player's own 20-tick beats fall between the server's. */
    private static ServerPlayer joinOffBeat(Host host) {
        // Joining at tick 10 puts the player's beats at ticks 30, 50 and so on, while the server's
        // fall on 20, 40 and so on.
        host.tick(10);
        return host.join("Steve", 0);
    }

    private static List<String> actionBar(ServerPlayer p) {
        // Unlike Sent.distinctActionBar this keeps repeats, so an exact list shows each text was
        // sent once.
        return p.connection.getSent(ClientboundSetActionBarTextPacket.class).stream().map(a -> a.text().getString()).toList();
    }

    @Test
    void spawnsFourteenBlocksAwayWhenTheRollHits() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = joinOffBeat(host);
        host.level.random.setSeed(HIT);
        // Server tick 20 is the first beat after the join, and HIT's one-second countdown lets it
        // roll there.
        host.tick(10);
        List<QuadrupedalEntity> q = host.entities(QuadrupedalEntity.class);
        assertEquals(1, q.size());
        QuadrupedalEntity e = q.get(0);
        double d = Math.hypot(e.getX() - player.getX(), e.getZ() - player.getZ());
        assertTrue(Math.abs(d - 14.0) < 1.0, "distance " + d);
        assertEquals(64.0, e.getY());
        assertTrue(sounds(player).contains("quadrupedal_spawn"), sounds(player).toString());
    }

    @Test
    void aMissWaitsTheWholeInterval() {
        Host.boot();
        Host host = Host.start();
        joinOffBeat(host);
        host.level.random.setSeed(MISS);
        // The MISS roll fails at server tick 20; ticking to 28819 leaves the next tick, 20 + 1440
        // × 20 = 28820, as the first try after the 1440-second wait.
        host.tick(10 + 1440 * 20 - 1);
        assertTrue(host.entities(QuadrupedalEntity.class).isEmpty());
        host.level.random.setSeed(HIT);
        host.tick();
        assertEquals(1, host.entities(QuadrupedalEntity.class).size());
    }

    @Test
    void aRejoinDrawsAFreshCountdown() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = joinOffBeat(host);
        host.level.random.setSeed(MISS);
        // The beat at server tick 20 draws from MISS and spawns nothing.
        host.tick(20);
        host.leave(player);
        player = host.rejoin(player, 0);
        host.level.random.setSeed(HIT);
        // After the rejoin the countdown is drawn again from HIT, so the beat at server tick 40
        // spawns instead of waiting 1440 seconds.
        host.tick(10);
        assertEquals(1, host.entities(QuadrupedalEntity.class).size());
    }

    @Test
    void spawnsNothingUnderCoverMoreThanThreeBlocksUp() {
        Host.boot();
        Host host = Host.start();
        // A layer of leaves at y 68, four blocks above the player's feet at y 64, covering a 41 by
        // 41 square.
        host.fill(new BlockPos(-20, 68, -20), new BlockPos(20, 68, 20), Blocks.OAK_LEAVES.defaultBlockState());
        joinOffBeat(host);
        host.level.random.setSeed(HIT);
        host.tick(10);
        assertTrue(host.entities(QuadrupedalEntity.class).isEmpty());
    }

    private static QuadrupedalEntity spawn(Host host) {
        QuadrupedalEntity q = ModEntities.QUADRUPEDAL.get().create(host.level);
        // Ten blocks north of the player.
        q.moveTo(0.5, 64.0, -9.5, 0.0F, 0.0F);
        host.level.addFreshEntity(q);
        return q;
    }

    @Test
    void staredAtItCountsDownThenChasesAndKills() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        QuadrupedalEntity q = spawn(host);
        // Aims one block above its feet.
        host.lookAt(player, new Vec3(0.5, 65.0, -9.5));
        // Phase 0 holds for 59 ticks of staring and becomes phase 1 on the 60th.
        host.tick(59);
        assertEquals(0, q.getPhase());
        host.tick();
        assertEquals(1, q.getPhase());
        host.tick(220);
        assertEquals(2, q.getPhase());
        // The § codes are formatting codes for dark red and bold; one text is sent per second from
        // 9 down to 0.
        assertEquals(List.of("§4§l9S", "§4§l8S", "§4§l7S", "§4§l6S", "§4§l5S", "§4§l4S", "§4§l3S", "§4§l2S", "§4§l1S", "§4§l0S"), actionBar(player));
        assertTrue(player.hasEffect(MobEffects.DARKNESS) && player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && player.hasEffect(MobEffects.CONFUSION));
        // Entering phase 2 stops only the spawn sound so far.
        assertEquals(List.of("quadrupedal_spawn"), stops(player));
        host.tick(40);
        assertTrue(sounds(player).contains("quadrupedal_chase"));
        assertTrue(actionBar(player).contains("§4§lRUN"));
        // The chase has dealt damage within 40 ticks.
        assertTrue(player.getHealth() < 20.0F);
        host.tick(100);
        assertTrue(player.isDeadOrDying());
        assertTrue(q.isRemoved());
        assertTrue(stops(player).containsAll(List.of("quadrupedal_spawn", "quadrupedal_chase")), stops(player).toString());
    }

    @Test
    void unwatchedItLeavesAfterAMinute() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        QuadrupedalEntity q = spawn(host);
        // With no stare it stays in phase 0 and is removed on the 1200th tick, 60 seconds after it
        // was placed.
        host.tick(1199);
        assertEquals(0, q.getPhase());
        assertTrue(q.isAlive());
        host.tick();
        assertTrue(host.entities(QuadrupedalEntity.class).isEmpty());
        // Leaving stops both sounds even though the chase sound never played.
        assertTrue(stops(player).containsAll(List.of("quadrupedal_spawn", "quadrupedal_chase")));
    }
}
