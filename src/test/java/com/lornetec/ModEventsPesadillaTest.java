/*
 * Plays the bed nightmare through a Host world and its client. A player is kept invulnerable, the
 * host is ticked to the arming point, and right-clicks on a bed are counted through action bar
 * packets. After the third click the test checks the client side: the local player's view and
 * movement key are overridden and a looping sound runs. It then lets the nightmare kill the
 * player. A second test checks that the client effects follow only the local player.
 */
package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerPesadilla;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** J5: once armed, the bed refuses twice; the third click paralyses the player, and the nightmare creeps in and kills. */
class ModEventsPesadillaTest {

    /**
     * Counts, rather than just detects, the action bar packets whose plain text equals the given
     * line, so a repeated warning shows up as a higher number.
     */
    private static long actionBar(ServerPlayer player, String text) {
        return player.connection.getSent(ClientboundSetActionBarTextPacket.class).stream()
                .filter(p -> p.text().getString().equals(text)).count();
    }

    /**
     * Filters by entity type, since StalkerPesadilla also backs the observer type; returns null
     * when no nightmare exists.
     */
    private static StalkerPesadilla nightmare(Host host) {
        return host.entities(StalkerPesadilla.class).stream()
                .filter(e -> e.getType() == ModEntities.STALKER_PESADILLA.get()).findFirst().orElse(null);
    }

    private static SoundInstance bedLook(Minecraft client) {
        return client.getSoundManager().getPlaying().stream()
                .filter(s -> s.getLocation().toString().equals("stalker:bed_look")).findFirst().orElse(null);
    }

    @Test
    void thirdBedClickOnceArmedBringsTheNightmare() {
        String warning = "§cAlgo esta dentro de tu casa...";
        Host host = Host.start();
        BlockPos bed = new BlockPos(0, 64, -2);
        host.set(bed, Blocks.RED_BED);
        ServerPlayer player = host.join("Steve", 0);
        host.look(player, 180.0F, 0.0F);
        Minecraft client = Host.client();
        // Spared by the other creatures until the nightmare is about to catch it.
        player.setInvulnerable(true);

        // 46799 ticks is one short of arming: the click made then draws no warning, and the single
        // tick after it brings the total to 46800.
        host.tick(46799);
        host.rightClick(player, bed);
        assertEquals(0, actionBar(player, warning));
        host.tick();

        // Once armed, the first two clicks are refused (rightClick returns false), and each sends
        // the warning, giving a count of 2 with no nightmare yet.
        assertFalse(host.rightClick(player, bed));
        assertFalse(host.rightClick(player, bed));
        assertEquals(2, actionBar(player, warning));
        assertNull(nightmare(host));
        // The third click sends no warning. Instead it applies darkness and spawns the nightmare
        // in block (0, 64, -6), four blocks past the bed along the player's northward facing.
        host.rightClick(player, bed);
        assertEquals(2, actionBar(player, warning));
        assertNotNull(player.getEffect(MobEffects.DARKNESS));
        StalkerPesadilla nightmare = nightmare(host);
        assertEquals(new Vec3(0.5, 64, -5.5), nightmare.position());

        // The player turns away and holds the movement keys; the client holds it on the nightmare.
        client.player.setYRot(0.0F);
        client.options.keyUp.setDown(true);
        host.tick();
        // Yaw may come back as 180 or -180, which are the same heading, hence the absolute value.
        assertEquals(180.0F, Math.abs(client.player.getYRot()), 1.0E-3F);
        assertEquals(0.0F, client.player.getXRot(), 1.0E-3F);
        assertFalse(client.options.keyUp.isDown());
        SoundInstance loop = bedLook(client);
        assertNotNull(loop);
        assertTrue(loop.isLooping());
        assertEquals(SoundSource.MUSIC, loop.getSource());

        // 79 ticks after the third click the nightmare has not moved; after 20 more it has come
        // closer than z -5.
        host.tick(78);
        assertEquals(-5.5, nightmare.getZ(), 1.0E-6);
        host.tick(20);
        assertTrue(nightmare.getZ() > -5.0, "it creeps in: " + nightmare.position());
        assertEquals(0, actionBar(player, "§4No pudiste despertar..."));
        // Dropping invulnerability lets the nightmare kill within 100 ticks. The death line is
        // sent exactly once, the nightmare is removed and the looping sound stops.
        player.setInvulnerable(false);
        host.tick(100);
        assertTrue(player.isDeadOrDying());
        assertEquals(1, actionBar(player, "§4No pudiste despertar..."));
        assertTrue(nightmare.isRemoved());
        assertNull(bedLook(client));
    }

    @Test
    void anotherPlayersNightmareLeavesThisClientAlone() {
        Host host = Host.start();
        BlockPos bed = new BlockPos(0, 64, -2);
        host.set(bed, Blocks.RED_BED);
        ServerPlayer steve = host.join("Steve", 0);
        ServerPlayer alex = host.join("Alex", 0, 4.5, 0.5);
        host.look(alex, 180.0F, 0.0F);
        steve.setInvulnerable(true);
        alex.setInvulnerable(true);
        Minecraft client = Host.client();

        // Alex stands at x 4.5 and is the one who arms and clicks the bed, while the client under
        // test belongs to Steve.
        host.tick(46800);
        for (int i = 0; i < 3; i++) host.rightClick(alex, bed);
        assertNotNull(nightmare(host));
        // Steve's client ticks Alex too, as another player of its level.
        client.options.keyUp.setDown(true);
        host.tick();
        // The key stays down and no bed_look sound plays, so the client effects apply only when
        // the local player is the victim.
        assertTrue(client.options.keyUp.isDown());
        assertNull(bedLook(client));
    }
}
