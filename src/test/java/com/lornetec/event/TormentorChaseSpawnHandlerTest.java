/*
 * Checks the tormentor's spawn handler and the entity's timed sequence. The roll draws from the
 * player's own random on every 780th tick, against 0.02. A spawn lands 14.5 to 17.5 blocks out, on
 * a block centre, at ground height. A staring player gets a spawn sound and three subtitles, then
 * the chase sound, darkness and finally targeting, before hits of 8 kill them. The second test
 * shows three refusals: a failed roll, a tormentor already near, and no footing around a player on
 * a pillar.
 */
package com.lornetec.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.TormentorChaseEntity;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

/** J15: the tormentor spawns on the player's roll, speaks to a staring player, then chases and kills. */
class TormentorChaseSpawnHandlerTest {

    static long seedWhere(Predicate<RandomSource> roll) {
        for (long s = 0; ; s++) if (roll.test(RandomSource.create(s))) return s;
    }

    static List<String> subtitles(ServerPlayer player) {
        return player.connection.getSent(ClientboundSetSubtitleTextPacket.class).stream().map(p -> p.text().getString()).toList();
    }

    static boolean played(ServerPlayer player, SoundEvent sound) {
        // Compares the sound event by identity against every sound packet the player was sent.
        return player.connection.getSent(ClientboundSoundPacket.class).stream().anyMatch(p -> p.sound().value() == sound);
    }

    static boolean stopped(ServerPlayer player, String sound) {
        // Stop packets are matched by full id in the stalker namespace, so the caller passes only
        // the path, such as tormentor_spawn.
        return player.connection.getSent(ClientboundStopSoundPacket.class).stream()
                .anyMatch(p -> new ResourceLocation("stalker", sound).equals(p.name()));
    }

    @Test
    void spawnsOnTheRollSpeaksToTheStaringPlayerThenChasesAndKills() {
        Host.boot();
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        host.tick(779);
        player.getRandom().setSeed(seedWhere(r -> r.nextFloat() < 0.02f));
        host.tick();
        List<TormentorChaseEntity> tormentors = host.entities(TormentorChaseEntity.class);
        assertEquals(1, tormentors.size());
        TormentorChaseEntity tormentor = tormentors.get(0);
        double d = Math.hypot(tormentor.getX() - player.getX(), tormentor.getZ() - player.getZ());
        assertTrue(d > 14.5 && d < 17.5, "spawned " + d + " blocks out");
        assertEquals(64.0, tormentor.getY());
        // x modulo 1 being ±0.5 puts the tormentor on a block centre. Math.abs covers negative x,
        // where -3.5 % 1 gives -0.5.
        assertEquals(0.5, Math.abs(tormentor.getX() % 1));

        // The player looks 4 blocks above the tormentor's feet. The spawn sound and the first
        // subtitle must follow on the first tick of staring.
        host.lookAt(player, tormentor.position().add(0, 4, 0));
        host.tick();
        assertTrue(played(player, ModSounds.TORMENTOR_SPAWN.get()));
        assertEquals(List.of("§c¿Por qué lo miras?"), subtitles(player));
        // The second subtitle is there by the 200th tick of staring and the third by the 400th.
        // The spawn sound is stopped along with the third subtitle.
        host.tick(199);
        assertEquals(List.of("§c¿Por qué lo miras?", "§c¡Aléjate de él, RÁPIDO!"), subtitles(player));
        host.tick(200);
        assertEquals(List.of("§c¿Por qué lo miras?", "§c¡Aléjate de él, RÁPIDO!", "§cTú te lo buscaste..."), subtitles(player));
        assertTrue(stopped(player, "tormentor_spawn"));
        // The chase sound must be absent on the 439th tick and present on the 440th, together with
        // darkness.
        host.tick(39);
        assertFalse(played(player, ModSounds.TORMENTOR_CHASE.get()));
        host.tick();
        assertTrue(played(player, ModSounds.TORMENTOR_CHASE.get()));
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        // The tormentor takes the player as its target on the 460th tick, not before.
        host.tick(19);
        assertNull(tormentor.getTarget());
        host.tick();
        assertEquals(player, tormentor.getTarget());

        // A drop from 20 to 12 is one hit of 8. Two more hits, within a 200-tick cap, kill the
        // player. The tormentor is then removed and the chase sound stopped.
        for (int i = 0; i < 200 && player.getHealth() == 20.0F; i++) host.tick();
        assertEquals(12.0F, player.getHealth(), "one hit of 8");
        for (int i = 0; i < 200 && player.isAlive(); i++) host.tick();
        assertFalse(player.isAlive());
        assertTrue(tormentor.isRemoved());
        assertTrue(stopped(player, "tormentor_chase"));
        host.stop();
    }

    @Test
    void refusesOnAFailedRollWithOneNearOrWithNoFooting() {
        Host host = Host.start();
        ServerPlayer player = host.join("Alex", 0);
        host.tick(779);
        player.getRandom().setSeed(seedWhere(r -> r.nextFloat() >= 0.02f));
        host.tick();
        assertEquals(0, host.entities(TormentorChaseEntity.class).size(), "a failed roll");

        TormentorChaseEntity near = ModEntities.TORMENTOR_CHASE.get().create(host.level);
        // The tormentor is placed 20 blocks north, so the passing roll that follows must add no
        // second one.
        near.moveTo(0.5, 64, -20.5, 0, 0);
        host.level.addFreshEntity(near);
        host.tick(779);
        player.getRandom().setSeed(seedWhere(r -> r.nextFloat() < 0.02f));
        host.tick();
        assertEquals(List.of(near), host.entities(TormentorChaseEntity.class));

        // on a pillar, with nothing to stand on 5 blocks above or below on the ring
        near.discard();
        // The stone column from 64 to 79 leaves the player's feet at 80. The ground at 64 on the
        // ring is 16 blocks below, out of the 5-block reach.
        host.fill(new BlockPos(0, 64, 0), new BlockPos(0, 79, 0), Blocks.STONE.defaultBlockState());
        player.teleportTo(0.5, 80, 0.5);
        host.tick(779);
        player.getRandom().setSeed(seedWhere(r -> r.nextFloat() < 0.02f));
        host.tick();
        // Confirms the player is still on the pillar. The refusal therefore comes from the missing
        // footing, not from a player who fell.
        assertEquals(80.0, player.getY());
        assertEquals(0, host.entities(TormentorChaseEntity.class).size(), "no footing");
        host.stop();
    }
}
