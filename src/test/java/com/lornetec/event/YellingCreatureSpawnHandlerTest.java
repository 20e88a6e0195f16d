/*
 * Checks the yelling creature's spawn on the server's timer and its phases, reading sound names,
 * stop names and action-bar texts through the Sent helpers. Tests run in @Order order, and each
 * boots and starts its own host. The first test seeds the level's random with HIT just before the
 * timer fires. It expects one creature and a yell, sent at the creature's position, to both
 * overworld players and not to the player joined through Nether. The others place a creature
 * directly and follow it through to a kill or to its departure.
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
import com.lornetec.entity.YellingCreatureEntity;

import host.Host;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

/** J19: YellingCreatureSpawnHandler's spawn on the server's timer with the yell to the level, then the creature's change and chase. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class YellingCreatureSpawnHandlerTest {
    /** A level random seed whose first roll is under 30% and whose pick among three players is the first. */
    static final long HIT = 4096L;

    @Test
    @Order(1)
    void spawnsOnTheTimerAndYellsToEveryPlayerOfItsLevel() {
        Host.boot();
        Host host = Host.start();
        // The ten ticks before the joins count too, so with 29,989 more and one after, the spawn
        // is expected on the 30,000th tick since the host started.
        host.tick(10);
        ServerPlayer steve = host.join("Steve", 0), alex = host.join("Alex", 0, 10.5, 0.5);
        ServerPlayer away = Nether.join(host, "Away", 0L);
        host.tick(29989);
        assertTrue(host.entities(YellingCreatureEntity.class).isEmpty());
        host.level.random.setSeed(HIT);
        host.tick();
        List<YellingCreatureEntity> found = host.entities(YellingCreatureEntity.class);
        assertEquals(1, found.size());
        YellingCreatureEntity e = found.get(0);
        double d = Math.hypot(e.getX() - steve.getX(), e.getZ() - steve.getZ());
        // The creature must be 31 to 46 blocks from Steve, both ends included, at Y 64.
        assertTrue(d >= 31.0 && d <= 46.0, "distance " + d);
        assertEquals(64.0, e.getY());
        for (ServerPlayer p : List.of(steve, alex)) {
            ClientboundSoundPacket yell = p.connection.getSent(ClientboundSoundPacket.class).stream()
                    .filter(s -> s.sound().value().getLocation().getPath().equals("yelling_spawn")).findFirst().orElseThrow();
            assertEquals(e.getX(), yell.x());
            assertEquals(e.getZ(), yell.z());
            // The yell carries the creature's x and z and a volume of 9999.
            assertEquals(9999.0F, yell.volume());
        }
        assertFalse(sounds(away).contains("yelling_spawn"));
    }

    @Test
    @Order(2)
    void closeByItCracksFreezesThenChasesAndKills() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        // The creature is placed at z -2, close by the player. One tick later it is in phase 1 and
        // its spawn yell has been stopped.
        YellingCreatureEntity e = spawn(host, -2.0);
        host.tick();
        assertEquals(1, e.getPhase());
        assertEquals(List.of("yelling_spawn"), stops(player));
        // After 150 ticks it reaches phase 2, with three bone-crack sounds played in order after
        // the yell.
        host.tick(149);
        assertEquals(2, e.getPhase());
        assertEquals(List.of("yelling_spawn", "bone_crack1", "bone_crack2", "bone_crack3"), sounds(player));
        // After 250 ticks it reaches phase 3. The fifth sound is the chase, and the player has
        // both darkness and confusion.
        host.tick(100);
        assertEquals(3, e.getPhase());
        assertEquals("yelling_chase", sounds(player).get(4));
        assertTrue(player.hasEffect(MobEffects.DARKNESS) && player.hasEffect(MobEffects.CONFUSION));
        // By tick 290 the action bar has shown the red bold CORRE and the player has taken damage.
        host.tick(40);
        assertTrue(distinctActionBar(player).contains("§c§lCORRE"));
        assertTrue(player.getHealth() < 20.0F);
        // By tick 410 the player is dying, the creature is removed and the chase sound is stopped.
        host.tick(120);
        assertTrue(player.isDeadOrDying());
        assertTrue(e.isRemoved());
        assertTrue(stops(player).contains("yelling_chase"));
    }

    @Test
    @Order(3)
    void unapproachedItLeavesAfter38Seconds() {
        Host.boot();
        Host host = Host.start();
        host.join("Steve", 0);
        // The creature is placed 10 blocks north, farther than in the test before. It is alive
        // after 759 ticks and gone on the 760th, which is 38 seconds at 20 ticks a second.
        YellingCreatureEntity e = spawn(host, -9.5);
        host.tick(759);
        assertTrue(e.isAlive());
        host.tick();
        assertTrue(host.entities(YellingCreatureEntity.class).isEmpty());
    }

    private static YellingCreatureEntity spawn(Host host, double z) {
        // Creates the creature from its registered type and adds it at (0.5, 64, z) with zero
        // rotation, bypassing the handler's timer.
        YellingCreatureEntity e = ModEntities.YELLING_CREATURE.get().create(host.level);
        e.moveTo(0.5, 64.0, z, 0.0F, 0.0F);
        host.level.addFreshEntity(e);
        return e;
    }
}
