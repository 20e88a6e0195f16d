/*
 * Checks the obsessed stalker's spawn handler, whose roll the test seeds on the level's random
 * before the 1000th tick. It also checks the entity's states. The stalker stays IDLE until stared
 * at for 35 ticks, moves to WAVE, and switches to CHASE once the player is moved 4 blocks from it.
 * After the kill it is removed. The second test shows a roll refused while one already exists, and
 * an unwatched stalker removed 1200 ticks after it was added.
 */
package com.lornetec.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerObsesionadoEntity;
import com.lornetec.entity.StalkerObsesionadoEntity.State;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/** J13: the obsessed stalker spawns on its roll, waves when stared at, then chases and kills when come near. */
class StalkerObsesionSpawnHandlerTest {

    static long seedWhere(Predicate<RandomSource> roll) {
        for (long s = 0; ; s++) if (roll.test(RandomSource.create(s))) return s;
    }

    static long waveSounds(ServerPlayer player) {
        // Counts the wave sounds rather than just detecting one, so the repeat 40 ticks later
        // shows as 2.
        return player.connection.getSent(ClientboundSoundPacket.class).stream()
                .filter(p -> p.sound().value() == ModSounds.STALKER_OBSESIONADO.get()).count();
    }

    @Test
    void spawnsOnTheRollWavesWhenStaredAtThenChasesAndKills() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        host.tick(999);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.01f));
        host.tick();
        List<StalkerObsesionadoEntity> stalkers = host.entities(StalkerObsesionadoEntity.class);
        assertEquals(1, stalkers.size());
        StalkerObsesionadoEntity stalker = stalkers.get(0);
        double d = Math.hypot(stalker.getX() - player.getX(), stalker.getZ() - player.getZ());
        assertTrue(d >= 8 && d < 14, "spawned " + d + " blocks out");
        assertEquals(64.0, stalker.getY());

        // The player looks 0.9 above the stalker's feet. It must still be IDLE after 34 ticks and
        // turn to WAVE on the 35th.
        host.lookAt(player, stalker.position().add(0, 0.9, 0));
        host.tick(34);
        assertEquals(State.IDLE, stalker.getState());
        host.tick();
        assertEquals(State.WAVE, stalker.getState());
        // The first wave sound is expected the tick after WAVE begins.
        host.tick();
        assertEquals(1, waveSounds(player));
        host.tick(40);
        assertEquals(2, waveSounds(player), "the wave sound repeats every 40 ticks");

        // The player is moved 4 blocks east of the stalker at ground height, and the very next
        // tick must switch it to CHASE.
        player.teleportTo(stalker.getX() + 4, 64, stalker.getZ());
        host.tick();
        assertEquals(State.CHASE, stalker.getState());
        // The wait for the first hit is capped at 100 ticks. A drop from 20 to 16 means a hit of
        // 4, so five hits kill, within a 200-tick cap.
        for (int i = 0; i < 100 && player.getHealth() == 20.0F; i++) host.tick();
        assertEquals(16.0F, player.getHealth(), "one hit of 4");
        for (int i = 0; i < 200 && player.isAlive(); i++) host.tick();
        assertFalse(player.isAlive());
        assertTrue(stalker.isRemoved());
        host.stop();
    }

    @Test
    void refusesOnAFailedRollOrWithOneNearAndLeavesAfter1200Ticks() {
        Host host = Host.start();
        ServerPlayer player = host.join("Alex", 0);
        host.tick(999);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() >= 0.01f));
        host.tick();
        assertEquals(0, host.entities(StalkerObsesionadoEntity.class).size());

        // behind the player, who looks the other way
        StalkerObsesionadoEntity near = ModEntities.STALKER_OBSESIONADO.get().create(host.level);
        // The stalker is placed 20 blocks north of the player at the origin and left unwatched.
        near.moveTo(0.5, 64, -19.5, 0, 0);
        host.level.addFreshEntity(near);
        host.tick(999);
        host.level.random.setSeed(seedWhere(r -> r.nextFloat() < 0.01f));
        host.tick();
        assertEquals(List.of(near), host.entities(StalkerObsesionadoEntity.class));
        // It stays IDLE because the player never looks at it.
        assertEquals(State.IDLE, near.getState());

        // Counting the roll tick, it has lived 1199 ticks here and is removed on the 1200th.
        host.tick(199);
        assertFalse(near.isRemoved());
        host.tick();
        assertTrue(near.isRemoved());
        host.stop();
    }
}
