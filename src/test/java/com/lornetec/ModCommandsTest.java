/*
 * Drives the stalkertest command in a Host world. Each test places blocks, joins a player at a
 * chosen permission level, aims it with lookAt and ticks once before running the command. It then
 * checks the command's integer result, the last system chat line and the StalkerPesadilla entities
 * in the level. For the permission case it also checks the command tree sent to each client.
 */
package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerPesadilla;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** J2: /stalkertest puts the observer beside the log the player looks at; only operators get it. */
class ModCommandsTest {

    /**
     * Returns the text of the most recent system chat packet sent to the player; if none was sent,
     * get(-1) throws IndexOutOfBoundsException and the test fails there.
     */
    private static String lastChat(ServerPlayer player) {
        List<ClientboundSystemChatPacket> chat = player.connection.getSent(ClientboundSystemChatPacket.class);
        return chat.get(chat.size() - 1).content().getString();
    }

    @Test
    void lookingAtALogPutsTheObserverToItsRightFacingBack() {
        Host host = Host.start();
        // The log column spans y 64 to 66, and the player aims at the centre of the middle block,
        // (0.5, 65.5, -5.5).
        BlockPos log = new BlockPos(0, 64, -6);
        for (int y = 0; y < 3; y++) host.set(log.above(y), Blocks.OAK_LOG);
        ServerPlayer player = host.join("Op", 2);
        host.lookAt(player, Vec3.atCenterOf(log.above()));
        host.tick();

        assertEquals(1, host.command(player, "/stalkertest"));
        List<StalkerPesadilla> observers = host.entities(StalkerPesadilla.class);
        assertEquals(1, observers.size());
        StalkerPesadilla observer = observers.get(0);
        assertEquals(ModEntities.STALKER_OBSERVADOR.get(), observer.getType());
        // The player faces north: its right is east, and facing back is south (yaw 0).
        assertEquals(new Vec3(1.5, 65, -5.5), observer.position());
        assertEquals(0.0F, observer.getYRot());
        assertEquals(0.0F, observer.getYHeadRot());
        // A success line starts with the green §a prefix, while both failure cases below use the
        // red §c prefix.
        assertTrue(lastChat(player).startsWith("§a[Stalker Mod] "), lastChat(player));
    }

    @Test
    void anotherBlockOrNothingWithinTwentyBlocksGivesTheRedMessages() {
        Host host = Host.start();
        // The stone in front of the player makes the first case, a wrong block; the log column at
        // z 25 makes the second, lying beyond the twenty-block reach named in the test.
        host.set(new BlockPos(0, 65, -3), Blocks.STONE);
        for (int y = 64; y <= 66; y++) host.set(new BlockPos(3, y, 25), Blocks.OAK_LOG);
        ServerPlayer player = host.join("Op", 2);

        host.lookAt(player, new Vec3(0.5, 65.5, -2.5));
        host.tick();
        // A result of 0 means failure, and each failure sends its own message, so the two cases
        // can be told apart by the chat text.
        assertEquals(0, host.command(player, "/stalkertest"));
        assertEquals("§c[Stalker Mod] ¡Objetivo inválido! Debes apuntar directamente al tronco de un árbol.", lastChat(player));

        host.lookAt(player, new Vec3(3.5, 65.6, 25.5));
        host.tick();
        assertEquals(0, host.command(player, "/stalkertest"));
        assertEquals("§c[Stalker Mod] Debes mirar fijamente el tronco de un árbol.", lastChat(player));
        // Neither failure may leave an observer in the level.
        assertTrue(host.entities(StalkerPesadilla.class).isEmpty());
    }

    @Test
    void aPlayerBelowPermissionTwoIsNotOfferedTheCommand() {
        Host host = Host.start();
        ServerPlayer op = host.join("Op", 2);
        ServerPlayer guest = host.join("Guest", 1);
        host.set(new BlockPos(0, 65, -3), Blocks.OAK_LOG);
        host.lookAt(guest, new Vec3(0.5, 65.5, -2.5));
        host.tick();

        // Index 0 is the first command tree each player received. Only the permission-2 player's
        // tree contains the node, and the level-1 player's direct attempt still returns 0 and
        // spawns nothing, even while aiming at a log.
        assertTrue(op.connection.getSent(ClientboundCommandsPacket.class).get(0).commands().contains("stalkertest"));
        assertFalse(guest.connection.getSent(ClientboundCommandsPacket.class).get(0).commands().contains("stalkertest"));
        assertEquals(0, host.command(guest, "/stalkertest"));
        assertTrue(host.entities(StalkerPesadilla.class).isEmpty());
    }
}
