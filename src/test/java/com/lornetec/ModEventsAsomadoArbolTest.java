package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerPesadilla;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** J6: the observer peeks from beside the tree ahead every 38400 ticks, and leaves when the player comes close or goes far. */
class ModEventsAsomadoArbolTest {

    private static List<StalkerPesadilla> observers(Host host) {
        return host.entities(StalkerPesadilla.class).stream().filter(e -> e.getType() == ModEntities.STALKER_OBSERVADOR.get()).toList();
    }

    private static boolean music() {
        return Host.client().getSoundManager().getPlaying().stream().anyMatch(s -> s.getLocation().toString().equals("stalker:treepeekxd"));
    }

    /** A player facing north, left alone by the other creatures, until one tick before its peek. */
    private static ServerPlayer waitForThePeek(Host host) {
        ServerPlayer player = host.join("Steve", 0);
        player.setInvulnerable(true);
        host.tick(38399);
        assertTrue(observers(host).isEmpty());
        host.look(player, 180.0F, 0.0F);
        return player;
    }

    @Test
    void theObserverPeeksFromTheTreeAheadUntilThePlayerComesClose() {
        Host host = Host.start();
        host.fill(new BlockPos(-2, 67, -10), new BlockPos(2, 68, -6), Blocks.OAK_LEAVES.defaultBlockState());
        host.fill(new BlockPos(0, 64, -8), new BlockPos(0, 68, -8), Blocks.OAK_LOG.defaultBlockState());
        // A player's cherry wood beside the spot is no foliage.
        host.set(new BlockPos(2, 67, -5), Blocks.CHERRY_PLANKS);
        ServerPlayer player = waitForThePeek(host);

        host.tick();
        List<StalkerPesadilla> observers = observers(host);
        assertEquals(1, observers.size());
        StalkerPesadilla observer = observers.get(0);
        // The first leaves ahead are at (0, 67, -6); it stands one block to their right (east), facing south.
        assertEquals(new Vec3(1.5, 67, -5.5), observer.position());
        assertEquals(0.0F, observer.getYRot());
        for (int x = -2; x <= 2; x++) {
            for (int z = -10; z <= -6; z++) {
                boolean cleared = x >= -1 && z >= -8 && !(x == 0 && z == -8);
                for (int y = 67; y <= 68; y++) {
                    assertEquals(cleared, host.level.getBlockState(new BlockPos(x, y, z)).isAir(), x + " " + y + " " + z);
                }
            }
        }
        assertEquals(Blocks.CHERRY_PLANKS, host.level.getBlockState(new BlockPos(2, 67, -5)).getBlock());

        host.tick(2);
        assertTrue(player.connection.getSent(ClientboundSoundPacket.class).stream()
                .anyMatch(s -> s.sound().value().getLocation().toString().equals("stalker:treepeekxd")));
        assertTrue(music());
        assertNotNull(player.getEffect(MobEffects.DARKNESS));
        assertTrue(player.connection.getSent(ClientboundSetSubtitleTextPacket.class).stream()
                .anyMatch(p -> p.text().toString().equals("§cAlgo te esta observando...")));

        host.tick(100);
        assertTrue(observer.isAlive());
        player.teleportTo(1.5, 64, -2.5);
        host.tick();
        assertTrue(observer.isRemoved());
        assertFalse(music());
        assertTrue(observers(host).isEmpty());
    }

    @Test
    void goingBeyondFortyFiveBlocksTakesTheObserverAway() {
        Host host = Host.start();
        // A tree 3 blocks ahead is too near: beside it, the observer would be within the 4 blocks that take it away.
        host.fill(new BlockPos(0, 64, -3), new BlockPos(0, 66, -3), Blocks.OAK_LOG.defaultBlockState());
        ServerPlayer player = waitForThePeek(host);
        host.tick(3);
        // No tree farther ahead: it stands 5 blocks ahead and one to the right.
        StalkerPesadilla observer = observers(host).get(0);
        assertEquals(new Vec3(1.5, 64, -4.5), observer.position());
        assertTrue(music());

        player.teleportTo(1.5, 64, 39.5);
        host.tick();
        assertTrue(observer.isAlive());
        assertTrue(music());
        player.teleportTo(1.5, 64, 41.5);
        host.tick();
        assertTrue(observer.isRemoved());
        assertFalse(music());
        assertTrue(player.connection.getSent(ClientboundStopSoundPacket.class).stream()
                .anyMatch(s -> s.name().toString().equals("stalker:treepeekxd")));
    }
}
