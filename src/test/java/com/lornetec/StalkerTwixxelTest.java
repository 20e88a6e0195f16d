/*
 * Drives a StalkerTwixxel on a started Host and checks its timeline from outside, using packets
 * recorded on each player's connection, the client's playing sounds, effects, health, block states
 * and the entity's own position. Each test spawns the creature with the twixxel helper, advances
 * the server with host.tick, and asserts what must hold at chosen tick counts. Ticks up to 199
 * fall in the stare, and later ticks in the hunt. The end at tick 800 is detected through stopped,
 * which looks for the stop packet of the creature's music in the hostile source.
 */
package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerTwixxel;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;

/** J7: the Twixxel stares for 200 ticks with its music, darkness and texts, then hunts for 600. */
class StalkerTwixxelTest {

    /**
     * Creates the creature from its registered type and places it at x 0.5, y 64 and the given z,
     * with yaw 180 and pitch 0. It is added to the level so that it acts from the next host tick.
     */
    private static StalkerTwixxel twixxel(Host host, double z) {
        StalkerTwixxel twixxel = ModEntities.STALKER_CREATURE.get().create(host.level);
        twixxel.moveTo(0.5, 64, z, 180.0F, 0.0F);
        host.level.addFreshEntity(twixxel);
        return twixxel;
    }

    /**
     * Texts of every action-bar packet sent to this player, in send order, with formatting codes
     * kept, since the assertions compare against §c-prefixed strings.
     */
    private static List<String> actionBar(ServerPlayer player) {
        return player.connection.getSent(ClientboundSetActionBarTextPacket.class).stream().map(p -> p.text().getString()).toList();
    }

    /**
     * True once any stop-sound packet to this player names the creature's music in the hostile
     * source; a stop for another source does not count.
     */
    private static boolean stopped(ServerPlayer player) {
        return player.connection.getSent(ClientboundStopSoundPacket.class).stream()
                .anyMatch(s -> s.name().toString().equals("stalker:stalker_music") && s.source() == SoundSource.HOSTILE);
    }

    /**
     * Checks the client side, independent of packets: true while the client's sound manager lists
     * the music among its playing sounds.
     */
    private static boolean music() {
        return Host.client().getSoundManager().getPlaying().stream().anyMatch(s -> s.getLocation().toString().equals("stalker:stalker_music"));
    }

    @Test
    void staresThenHuntsTheNearestPlayerAndLeavesAfterTheKill() {
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        ServerPlayer alex = host.join("Alex", 0, -30.5, 0.5);
        StalkerTwixxel twixxel = twixxel(host, 10.5);

        // After two ticks both players, even Alex far off, have been sent the music, but darkness
        // and the first text reach only Steve.
        host.tick(2);
        for (ServerPlayer p : List.of(steve, alex)) {
            assertTrue(p.connection.getSent(ClientboundSoundPacket.class).stream().anyMatch(s -> s.source() == SoundSource.HOSTILE
                    && s.sound().value().getLocation().toString().equals("stalker:stalker_music")), p.getName().getString());
        }
        assertTrue(music());
        assertNotNull(steve.getEffect(MobEffects.DARKNESS));
        assertNull(alex.getEffect(MobEffects.DARKNESS));
        assertEquals(List.of("§cEl esta aqui..."), actionBar(steve));

        // 2 + 197 = 199 ticks is still within the stare, so the creature has not left z 10.5 and
        // Steve is unhurt, though the second line has been shown to him.
        host.tick(197);
        assertEquals(List.of("§cEl esta aqui...", "§cCorre, el no viene a amigar."), actionBar(steve));
        assertTrue(actionBar(alex).isEmpty());
        assertEquals(10.5, twixxel.getZ());
        assertEquals(20.0F, steve.getHealth());

        // Ticks at most 200 more and stops early once the creature is gone. By then Steve is dead,
        // Alex is untouched, the creature has removed itself and the music is stopped for both.
        for (int i = 0; i < 200 && twixxel.isAlive(); i++) host.tick();
        assertTrue(steve.isDeadOrDying());
        assertEquals(20.0F, alex.getHealth());
        assertTrue(twixxel.isRemoved());
        assertTrue(stopped(steve) && stopped(alex));
        assertFalse(music());
    }

    @Test
    void opensWoodenDoorsAndBreaksGlassOnTheHunt() {
        Host host = Host.start();
        host.join("Steve", 0);
        // A closed oak door at z 7 and a three-high glass column at z 3 stand ahead of the
        // creature, which starts at z 10.5 on the same x 0 column.
        host.door(new BlockPos(0, 64, 7), Blocks.OAK_DOOR, Direction.NORTH, DoorHingeSide.LEFT, false);
        host.fill(new BlockPos(0, 64, 3), new BlockPos(0, 66, 3), Blocks.GLASS.defaultBlockState());
        twixxel(host, 10.5);

        // Through tick 199 the door stays shut; within the next 40 hunting ticks it has been
        // opened.
        host.tick(199);
        assertFalse(host.level.getBlockState(new BlockPos(0, 64, 7)).getValue(DoorBlock.OPEN));
        host.tick(40);
        assertTrue(host.level.getBlockState(new BlockPos(0, 64, 7)).getValue(DoorBlock.OPEN));
        // Having stepped up over the door, it breaks the glass in its way and walks on the lowest one.
        assertTrue(host.level.getBlockState(new BlockPos(0, 66, 3)).isAir());
        assertTrue(host.level.getBlockState(new BlockPos(0, 65, 3)).isAir());
        assertEquals(Blocks.GLASS, host.level.getBlockState(new BlockPos(0, 64, 3)).getBlock());
    }

    @Test
    void standsStillOnceItReachesWhereThePlayerWas() {
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        StalkerTwixxel twixxel = twixxel(host, 10.5);
        // 205 ticks puts it five ticks into the hunt. After Steve leaves it is given 60 ticks to
        // arrive, then must move less than 0.01 blocks over the next 20.
        host.tick(205);
        host.leave(steve);
        host.tick(60);
        Vec3 at = twixxel.position();
        host.tick(20);
        assertTrue(twixxel.position().distanceTo(at) < 0.01, at + " then " + twixxel.position());
    }

    @Test
    void cannotBeHurtAndLeavesAfterItsTime() {
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        // Invulnerability stops the hunt from ending in a kill, so the full lifetime is what
        // removes the creature.
        steve.setInvulnerable(true);
        StalkerTwixxel twixxel = twixxel(host, 10.5);

        // At 799 ticks it still refuses damage, keeps 20 health and has not stopped the music; the
        // 800th tick removes it and sends the stop.
        host.tick(799);
        assertFalse(twixxel.hurt(steve.damageSources().generic(), 100.0F));
        assertEquals(20.0F, twixxel.getHealth());
        assertTrue(twixxel.isAlive());
        assertFalse(stopped(steve));
        host.tick();
        assertTrue(twixxel.isRemoved());
        assertTrue(stopped(steve));
    }
}
