/*
 * Puts a statue near a joined player and checks its behaviour against the player's facing, using
 * positions, health, packets sent to the player and sounds played on the client. The player's yaw
 * decides whether the statue is watched: yaw 0 faces south toward positive z, and 180 faces north.
 * Each statue is spawned with a fixed random seed so its choices repeat from run to run.
 */
package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerEstatua;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;

/** J8: the statue holds still while watched, comes at the player while not, and leaves after 800 ticks. */
class StalkerEstatuaTest {

    /**
     * Spawns a statue at y 64 facing yaw 180. The random is seeded before the entity joins the
     * level, so its first ticks already use seed 7.
     */
    private static StalkerEstatua statue(Host host, double x, double z) {
        StalkerEstatua statue = ModEntities.STALKER_ESTATUA.get().create(host.level);
        statue.moveTo(x, 64, z, 180.0F, 0.0F);
        statue.getRandom().setSeed(7L);
        host.level.addFreshEntity(statue);
        return statue;
    }

    private static boolean sound(ServerPlayer player, String id) {
        return player.connection.getSent(ClientboundSoundPacket.class).stream().anyMatch(s -> s.sound().value().getLocation().toString().equals(id));
    }

    @Test
    void holdsStillWhileWatchedAndStrikesWhenNot() {
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        host.look(steve, 0.0F, 0.0F);
        StalkerEstatua statue = statue(host, 0.5, 10.5);

        host.tick();
        assertTrue(Host.client().getSoundManager().getPlayed().stream().anyMatch(s -> s.getLocation().toString().equals("stalker:stalker2_sound")));
        // Exactly one action bar line is sent on the first tick, not one per tick.
        assertEquals(List.of("§cyou can't run."), steve.connection.getSent(ClientboundSetActionBarTextPacket.class).stream().map(p -> p.text().getString()).toList());
        assertNotNull(steve.getEffect(MobEffects.DARKNESS));

        host.tick(60);
        // Watched for 60 ticks, the statue is still at its spawn spot and the player's health is
        // still 20.
        assertEquals(new Vec3(0.5, 64, 10.5), statue.position());
        assertEquals(20.0F, steve.getHealth());

        host.look(steve, 180.0F, 0.0F);
        host.tick(60);
        assertTrue(steve.getHealth() < 20.0F);
        // hurt returns false: 100 points of generic damage from the player do not harm the statue.
        assertFalse(statue.hurt(steve.damageSources().generic(), 100.0F));
    }

    @Test
    void whenFarAndUnwatchedItAppearsBehindThePlayer() {
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        host.look(steve, 180.0F, 0.0F);
        StalkerEstatua statue = statue(host, 0.5, 30.5);

        // Ticks until the statue comes within z 20, capped at 40 ticks so that a statue that never
        // moves fails the next check instead of looping forever.
        for (int i = 0; i < 40 && statue.getZ() > 20; i++) host.tick();
        assertTrue(statue.getZ() < 5);
        // The teleport sound is played where it lands: 4 blocks behind the player.
        ClientboundSoundPacket teleport = steve.connection.getSent(ClientboundSoundPacket.class).stream()
                .filter(s -> s.sound().value().getLocation().toString().equals("minecraft:entity.enderman.teleport")).findFirst().orElseThrow();
        // The player faces north from z 0.5, so behind is positive z, and four blocks back is
        // (0.5, 64, 4.5).
        assertEquals(new Vec3(0.5, 64, 4.5), new Vec3(teleport.x(), teleport.y(), teleport.z()));
    }

    @Test
    void watchedWhileThePlayerUsesAnItemItSlipsAside() {
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        host.look(steve, 180.0F, 0.0F);
        steve.setUsingItem(true);
        StalkerEstatua statue = statue(host, 0.5, -9.5);

        host.tick(20);
        assertEquals(-9.5, statue.getZ());
        // Its z is unchanged and x has grown past 3 in whole steps of 3 from 0.5, such as 3.5 or
        // 6.5, so the statue moved only sideways.
        assertTrue(statue.getX() > 3.0 && (statue.getX() - 0.5) % 3.0 == 0.0, statue.position().toString());
    }

    @Test
    void opensTheDoorAndBreaksTheGlassAheadThenLeavesAfterItsTime() {
        Host host = Host.start();
        host.look(host.join("Steve", 0), 180.0F, 0.0F);
        // A closed north-facing door at z 11 stands between the statue at z 12.5 and the player,
        // who looks away.
        host.door(new BlockPos(0, 64, 11), Blocks.OAK_DOOR, Direction.NORTH, DoorHingeSide.LEFT, false);
        statue(host, 0.5, 12.5);
        host.tick(5);
        assertTrue(host.level.getBlockState(new BlockPos(0, 64, 11)).getValue(DoorBlock.OPEN));

        host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        steve.setInvulnerable(true);
        host.look(steve, 180.0F, 0.0F);
        // Two glass blocks at z 6 block the path toward the player, and the player is invulnerable
        // so it survives the full 800 ticks.
        host.fill(new BlockPos(0, 64, 6), new BlockPos(0, 65, 6), Blocks.GLASS.defaultBlockState());
        StalkerEstatua statue = statue(host, 0.5, 12.5);
        host.tick(60);
        assertTrue(host.level.getBlockState(new BlockPos(0, 64, 6)).isAir());
        assertTrue(sound(steve, "minecraft:block.glass.break"));

        // At 60 + 739 = 799 ticks the statue is still alive, and tick 800 removes it.
        host.tick(739);
        assertTrue(statue.isAlive());
        host.tick();
        assertTrue(statue.isRemoved());
    }
}
