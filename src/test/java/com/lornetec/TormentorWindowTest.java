/*
 * Exercises the TormentorWindowEntity's spawn at glass and its hold on a player, with every other
 * non-player entity discarded each tick through tickAlone. nextTormentor waits out the server
 * timer by ticking until an entity appears that was not in a list taken beforehand. The first test
 * builds a window, waits for the spawn, and follows the phases by counting action-bar texts and
 * sound packets. Meanwhile it checks that the held player cannot break blocks or open a door or
 * trapdoor until the entity is gone. The second test checks that glass near an existing tormentor
 * is passed over and that only the nearest player is held.
 */
package com.lornetec;

import static com.lornetec.WindowStalkerTest.tickAlone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.TormentorWindowEntity;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;

/** J22: the TormentorWindow comes to glass near a player on its server timer and holds that player until it leaves. */
class TormentorWindowTest {

    /** Ticks until the spawn handler next puts a TormentorWindow at glass; that one. */
    private static TormentorWindowEntity nextTormentor(Host host) {
        // A tormentor counts as new only if it is absent from this snapshot, so one already
        // present does not end the wait.
        List<TormentorWindowEntity> before = host.entities(TormentorWindowEntity.class);
        // 22800 ticks bounds the wait; if none comes, fail throws and the return value is never
        // used.
        for (int i = 0; i < 22800; i++) {
            tickAlone(host, 1, TormentorWindowEntity.class);
            for (TormentorWindowEntity t : host.entities(TormentorWindowEntity.class)) if (!before.contains(t)) return t;
        }
        return fail("no TormentorWindow in 22800 ticks");
    }

    private static List<String> actionBar(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        for (ClientboundSetActionBarTextPacket p : player.connection.getSent(ClientboundSetActionBarTextPacket.class)) out.add(p.text().getString());
        return out;
    }

    private static long sounds(ServerPlayer player, Object sound) {
        // Counts every matching sound packet, comparing the value by identity, so repeated plays
        // each add one.
        return player.connection.getSent(ClientboundSoundPacket.class).stream().filter(p -> p.sound().value() == sound).count();
    }

    private static void window(Host host, int x, int z0, int z1) {
        // Fills column x with glass two blocks high, at y 64 and 65, from z0 to z1 inclusive.
        for (int z = z0; z <= z1; z++) for (int y = 64; y <= 65; y++) host.set(new BlockPos(x, y, z), Blocks.GLASS);
    }

    private static final String HELLO = "Hola Humano, Veo que Estas solo, ven afuera te hare compañía";

    @Test
    void tormentorComesToTheWindowHoldsThePlayerBreaksTheGlassAndLetsGo() {
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        window(host, 3, -1, 1);
        TormentorWindowEntity tormentor = nextTormentor(host);
        // Spawned at x 3.5, y 63, z -0.5, a block below the glass; the next tick moves it.
        assertEquals(new Vec3(3.5, 63, -0.5), tormentor.position());

        BlockPos door = new BlockPos(-3, 64, 0), trapdoor = new BlockPos(-3, 64, 3), stone = new BlockPos(0, 63, 2);
        host.door(door, Blocks.OAK_DOOR, Direction.EAST, DoorHingeSide.LEFT, false);
        host.set(trapdoor, Blocks.OAK_TRAPDOOR);
        player.connection.clearSent();
        // One tick after spawning it sits at x 3.95, y 63.65, on the middle z of the three-wide
        // window, faces yaw 90 and plays the chase sound once. From then on the player's break and
        // right-click attempts fail and change nothing.
        tickAlone(host, 1, TormentorWindowEntity.class);
        // Behind the middle of the window, facing the player, which it holds.
        assertTrue(tormentor.position().distanceTo(new Vec3(3.95, 63.65, 0.5)) < 1e-6, tormentor.position().toString());
        assertEquals(90.0F, tormentor.getYRot());
        assertEquals(1, sounds(player, ModSounds.CHASE_TORMENTOR_WINDOW.get()));
        assertFalse(host.breakBlock(player, stone));
        assertFalse(host.rightClick(player, door));
        assertFalse(host.rightClick(player, trapdoor));
        assertTrue(host.level.getBlockState(stone).is(Blocks.STONE));
        assertFalse(host.level.getBlockState(door).getValue(DoorBlock.OPEN));
        assertFalse(host.level.getBlockState(trapdoor).getValue(TrapDoorBlock.OPEN));

        // Sixty ticks after the spawn it is in phase 1, having sent the greeting three times;
        // phase 2 comes 80 ticks later and phase 3 280 ticks after that.
        tickAlone(host, 59, TormentorWindowEntity.class);
        assertEquals(1, tormentor.getPhase());
        assertEquals(List.of(HELLO, HELLO, HELLO), actionBar(player));
        player.connection.clearSent();
        tickAlone(host, 80, TormentorWindowEntity.class);
        assertEquals(2, tormentor.getPhase());
        tickAlone(host, 280, TormentorWindowEntity.class);
        assertEquals(3, tormentor.getPhase());
        assertEquals(2, sounds(player, ModSounds.CHASE_TORMENTOR_WINDOW.get())); // again at 192 and 384 ticks
        assertEquals(List.of("¿Porque No sales?, Sal ahora!", "¿Porque No sales?, Sal ahora!", "¿Porque No sales?, Sal ahora!",
                "¿Porque No sales?, Sal ahora!", "Tu lo pediste...", "Tu lo pediste...", "Tu lo pediste...", "Tu lo pediste..."),
                actionBar(player));
        assertEquals(new ClientboundStopSoundPacket(ModSounds.CHASE_TORMENTOR_WINDOW.get().getLocation(), net.minecraft.sounds.SoundSource.HOSTILE),
                player.connection.getSent(ClientboundStopSoundPacket.class).get(0));

        // Sixty ticks into phase 3 all six glass blocks are air, each with a level event 2001 at
        // its position carrying the same data as the first such packet. The crack sound has played
        // four times.
        tickAlone(host, 60, TormentorWindowEntity.class);
        assertEquals(4, sounds(player, ModSounds.WINDOW_CRACK_1.get()));
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(3, 64, -1), new BlockPos(3, 65, 1))) {
            assertTrue(host.level.getBlockState(p).isAir());
            // immutable() is needed because betweenClosed hands out one reused mutable position
            // while iterating.
            assertTrue(player.connection.getSent(ClientboundLevelEventPacket.class).contains(new ClientboundLevelEventPacket(2001, p.immutable(),
                    player.connection.getSent(ClientboundLevelEventPacket.class).get(0).data(), false)));
        }
        // The hold lasts past the glass breaking.
        assertFalse(host.breakBlock(player, stone));
        // The jumpscare comes one tick later. The entity is still present six ticks after that,
        // and on the eighth tick it is gone.
        tickAlone(host, 1, TormentorWindowEntity.class);
        assertEquals(1, sounds(player, ModSounds.JUMPSCARE_TORMENTOR_WINDOW.get()));
        tickAlone(host, 6, TormentorWindowEntity.class);
        assertFalse(tormentor.isRemoved());
        assertFalse(host.rightClick(player, door));
        tickAlone(host, 1, TormentorWindowEntity.class);
        assertTrue(host.entities(TormentorWindowEntity.class).isEmpty());

        // With no tormentor left holding the player, the same block and door actions now succeed
        // and take effect.
        assertTrue(host.breakBlock(player, stone));
        assertTrue(host.rightClick(player, door));
        assertTrue(host.rightClick(player, trapdoor));
        assertTrue(host.level.getBlockState(door).getValue(DoorBlock.OPEN));
        assertTrue(host.level.getBlockState(trapdoor).getValue(TrapDoorBlock.OPEN));
    }

    @Test
    void glassNearOneAlreadyThereIsPassedOverEvery22800TicksAndOnlyTheNearestPlayerIsHeld() {
        Host host = Host.start();
        ServerPlayer player = host.join("Alex", 0);
        ServerPlayer other = host.join("Bob", 0, 30.5, 0.5);
        // Glass at x -10 draws the first spawn, which is discarded at once; the next spawn is
        // awaited from that point.
        window(host, -10, -1, 1);
        nextTormentor(host).discard();
        window(host, 10, -1, 1);

        // After 22700 ticks there is none. A tormentor is then placed by the first window, at x
        // -9.5.
        tickAlone(host, 22700, TormentorWindowEntity.class);
        assertTrue(host.entities(TormentorWindowEntity.class).isEmpty());
        TormentorWindowEntity first = ModEntities.TORMENTOR_WINDOW.get().create(host.level);
        first.moveTo(-9.5, 63, 0.5, 0, 0);
        host.level.addFreshEntity(first);
        // At tick 22800 after the discarded spawn exactly one more appears, at the x 10 window
        // rather than the x -10 window that already has one.
        tickAlone(host, 99, TormentorWindowEntity.class);
        assertEquals(List.of(first), host.entities(TormentorWindowEntity.class));
        tickAlone(host, 1, TormentorWindowEntity.class);
        List<TormentorWindowEntity> now = host.entities(TormentorWindowEntity.class);
        assertEquals(2, now.size());
        assertEquals(new Vec3(10.5, 63, -0.5), now.get(1).position());

        // Alex, nearer the windows, is held and cannot break a block; Bob, joined at x 30.5, still
        // can and is sent no text.
        tickAlone(host, 1, TormentorWindowEntity.class);
        assertFalse(host.breakBlock(player, new BlockPos(0, 63, 2)));
        assertTrue(host.breakBlock(other, new BlockPos(30, 63, 2)));
        assertTrue(actionBar(other).isEmpty());
    }
}
