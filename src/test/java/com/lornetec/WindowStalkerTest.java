/*
 * Covers the StalkerWindowStaticEntity and also supplies tickAlone, which the other creature tests
 * import. Its spawn follows a per-player delay kept in persistent data under
 * StalkerStaticWindowTimer. The tests read that delay after one tick and run exactly that many
 * ticks to hit the spawn tick. The first test follows text states 0 to 3 as the player stares,
 * reading the client's drawn frame and checking that doors stay locked while it is there. The
 * second test covers window choice: nothing without glass, then StalkerLastWindowX steering the
 * next spawn to the other window unless only one remains.
 */
package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.StalkerWindowStaticEntity;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** J21: the window stalker comes on its timer, steps its text as the player stares, locks doors. */
class WindowStalkerTest {

    /** Ticks while every other creature the mod sends is taken away, so that only the one under test acts. */
    static void tickAlone(Host host, int ticks, Class<?> kept) {
        // Ticks one at a time and, after each tick, discards every entity that is neither a player
        // nor of the kept class, so other creatures are gone before the next tick runs.
        for (int i = 0; i < ticks; i++) {
            host.tick();
            for (Entity e : host.level.getEntities()) if (!(e instanceof Player) && !kept.isInstance(e)) e.discard();
        }
    }

    private static List<String> texts(Host host) {
        // Every text drawn in one rendered client frame, of any kind.
        return host.frame().gui().getDrawn().stream().map(d -> d.text()).toList();
    }

    @Test
    void stalkerComesBehindTheWindowStepsItsTextAndLocksDoors() {
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        // A two-high glass window at x 3, z 0.
        host.set(new BlockPos(3, 64, 0), Blocks.GLASS);
        host.set(new BlockPos(3, 65, 0), Blocks.GLASS);
        tickAlone(host, 1, StalkerWindowStaticEntity.class);
        // The first tick stores a delay in the player's persistent data, which must lie between
        // 21599 and 35999.
        int timer = player.getPersistentData().getInt("StalkerStaticWindowTimer");
        assertTrue(timer >= 21599 && timer < 36000, "timer " + timer);

        // One tick short of the delay there is no stalker; the next tick spawns one at x 3.98, y
        // 64, z 0.5 with yaw 90 and records the window's x.
        tickAlone(host, timer - 1, StalkerWindowStaticEntity.class);
        assertTrue(host.entities(StalkerWindowStaticEntity.class).isEmpty());
        tickAlone(host, 1, StalkerWindowStaticEntity.class);
        List<StalkerWindowStaticEntity> stalkers = host.entities(StalkerWindowStaticEntity.class);
        assertEquals(1, stalkers.size());
        StalkerWindowStaticEntity stalker = stalkers.get(0);
        assertEquals(new Vec3(3.98, 64, 0.5), stalker.position());
        assertEquals(90.0F, stalker.getYRot());
        assertEquals(3, player.getPersistentData().getInt("StalkerLastWindowX"));

        BlockPos oak = new BlockPos(-3, 64, 0), iron = new BlockPos(-3, 64, 2);
        host.door(oak, Blocks.OAK_DOOR, Direction.EAST, DoorHingeSide.LEFT, false);
        host.door(iron, Blocks.IRON_DOOR, Direction.EAST, DoorHingeSide.LEFT, false);
        // While it is present, right-clicking the oak door fails, and a right-click event posted
        // directly for the iron door comes back not cancelled.
        assertFalse(host.rightClick(player, oak));
        assertFalse(host.level.getBlockState(oak).getValue(DoorBlock.OPEN));
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, iron)));

        // Looking away, it waits in state 0 and the client shows nothing.
        host.look(player, 90.0F, 0.0F);
        // Looking away for 100 ticks leaves the text state at 0.
        tickAlone(host, 100, StalkerWindowStaticEntity.class);
        assertEquals(0, stalker.getTextState());
        // The player aims 0.9 above the stalker's feet; after 60 ticks of staring it moves to
        // state 1, with the first sound and text drawn on the client.
        host.lookAt(player, stalker.position().add(0, 0.9, 0));
        tickAlone(host, 59, StalkerWindowStaticEntity.class);
        assertEquals(0, stalker.getTextState());
        tickAlone(host, 1, StalkerWindowStaticEntity.class);
        assertEquals(1, stalker.getTextState());
        assertTrue(player.connection.getSent(ClientboundSoundPacket.class).stream()
                .anyMatch(p -> p.sound().value() == ModSounds.TORMENTOR_WINDOW_1.get()));
        assertTrue(texts(host).contains("I can see you..."), texts(host).toString());

        // State 2 comes 60 ticks later and state 3 after 200 more. In state 3 the client draws no
        // text and the oak door stays locked.
        tickAlone(host, 60, StalkerWindowStaticEntity.class);
        assertEquals(2, stalker.getTextState());
        assertTrue(texts(host).contains("I know you're in there. The glass is the only thing separating us... for now."));
        tickAlone(host, 200, StalkerWindowStaticEntity.class);
        assertEquals(3, stalker.getTextState());
        assertTrue(texts(host).isEmpty());
        assertFalse(host.rightClick(player, oak));

        // After 60 ticks in state 3 the stalker is gone and the door responds to a click again.
        tickAlone(host, 60, StalkerWindowStaticEntity.class);
        assertTrue(host.entities(StalkerWindowStaticEntity.class).isEmpty());
        // The door stalker's handler may have opened the door meanwhile: the click now turns it either way.
        boolean wasOpen = host.level.getBlockState(oak).getValue(DoorBlock.OPEN);
        assertTrue(host.rightClick(player, oak));
        assertEquals(!wasOpen, host.level.getBlockState(oak).getValue(DoorBlock.OPEN));
    }

    /** Ticks through a player's stored timer; the stalkers that came on its last tick. */
    private static List<StalkerWindowStaticEntity> runTimer(Host host, ServerPlayer player) {
        List<StalkerWindowStaticEntity> before = host.entities(StalkerWindowStaticEntity.class);
        // Runs exactly the stored delay, then returns only the stalkers not present beforehand.
        tickAlone(host, player.getPersistentData().getInt("StalkerStaticWindowTimer"), StalkerWindowStaticEntity.class);
        return host.entities(StalkerWindowStaticEntity.class).stream().filter(e -> !before.contains(e)).toList();
    }

    @Test
    void noWindowWaitsAWholeDelayAndTheNextWindowAvoidsTheLastUnlessItIsTheOnlyOne() {
        Host host = Host.start();
        ServerPlayer player = host.join("Alex", 0);
        tickAlone(host, 1, StalkerWindowStaticEntity.class);
        // With no glass a whole delay passes without a spawn, and a new delay of at least 21600 is
        // stored.
        assertTrue(runTimer(host, player).isEmpty());
        assertTrue(player.getPersistentData().getInt("StalkerStaticWindowTimer") >= 21600);

        BlockPos east = new BlockPos(3, 64, 0), west = new BlockPos(-3, 64, 0);
        // Two windows, each a glass block under a glass pane, at x 3 and x -3; both count as
        // windows.
        for (BlockPos p : List.of(east, west)) {
            host.set(p, Blocks.GLASS);
            host.set(p.above(), Blocks.GLASS_PANE);
        }
        // Either window may be chosen first, so eastFirst records which one; a stalker at the west
        // window sits at x -2.98 with yaw 270.
        List<StalkerWindowStaticEntity> first = runTimer(host, player);
        assertEquals(1, first.size());
        boolean eastFirst = first.get(0).getX() == 3.98;
        assertEquals(eastFirst ? new Vec3(3.98, 64, 0.5) : new Vec3(-2.98, 64, 0.5), first.get(0).position());

        // The second spawn goes to the other window, the one whose x differs from the stored last
        // x.
        List<StalkerWindowStaticEntity> second = runTimer(host, player);
        assertEquals(1, second.size());
        assertEquals(eastFirst ? -2.98 : 3.98, second.get(0).getX());
        assertEquals(eastFirst ? 270.0F : 90.0F, second.get(0).getYRot());

        // Removing the first window's lower glass leaves one window, so the third spawn comes to
        // the same place as the second.
        host.set(eastFirst ? east : west, Blocks.AIR);
        List<StalkerWindowStaticEntity> third = runTimer(host, player);
        assertEquals(1, third.size());
        assertEquals(second.get(0).position(), third.get(0).position());

        // Once its player leaves and nobody else is within 18 blocks, every stalker leaves at once.
        host.join("Far", 0, 25.5, 0.5);
        host.leave(player);
        tickAlone(host, 1, StalkerWindowStaticEntity.class);
        assertTrue(host.entities(StalkerWindowStaticEntity.class).isEmpty());
    }
}
