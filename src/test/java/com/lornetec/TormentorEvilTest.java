/*
 * Runs the TormentorEvil through its dialogue on a started Host whose server and client share one
 * process. Server output is read from the player's recorded packets, and the client's open screen
 * and a rendered frame are inspected directly. Every tick goes through tickAlone, which discards
 * every other non-player entity after each tick. The tests wait for or summon a tormentor, check
 * music, timed subtitles and sounds, read the Yes/No or Run/Hide buttons from the dialogue screen,
 * and press them with click. Sent packets are cleared before each step so that later assertions
 * see only that step's output.
 */
package com.lornetec;

import static com.lornetec.WindowStalkerTest.tickAlone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lornetec.client.gui.TormentorDialogueScreen;
import com.lornetec.entity.ModEntities;
import com.lornetec.entity.TormentorEvilEntity;
import com.lornetec.network.C2SDialogueAnswerPacket;
import com.lornetec.network.ModNetwork;
import com.lornetec.sound.ModSounds;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

/** J23: the TormentorEvil comes on its login timer, stares, speaks, and its dialogue goes to the client and back. */
class TormentorEvilTest {

    /**
     * Each tick here also strips every entity except players and TormentorEvils.
     */
    private static void tick(Host host, int ticks) { tickAlone(host, ticks, TormentorEvilEntity.class); }

    /**
     * Subtitle packets sent to the player, in send order, as plain strings with the §c code
     * removed; an empty subtitle stays an empty string.
     */
    private static List<String> subtitles(ServerPlayer player) {
        return player.connection.getSent(ClientboundSetSubtitleTextPacket.class).stream().map(p -> p.text().getString().replace("§c", "")).toList();
    }

    /**
     * Compares the sound holder's value by identity with the registered sound object, so only that
     * exact instance matches.
     */
    private static boolean heard(ServerPlayer player, Object sound) {
        return player.connection.getSent(ClientboundSoundPacket.class).stream().anyMatch(p -> p.sound().value() == sound);
    }

    /** The client's dialogue screen: the texts a frame shows on it (its buttons' labels). */
    private static List<String> dialogue(Host host) {
        // With no dialogue screen open the result is empty, so asserting an empty list checks that
        // the screen has not appeared yet.
        if (!(Minecraft.getInstance().screen instanceof TormentorDialogueScreen)) return List.of();
        // Renders one frame and keeps only drawn entries of kind text, in draw order; the
        // assertions compare these with the button labels.
        return host.frame().gui().getDrawn().stream().filter(d -> d.kind().equals("text")).map(d -> d.text()).toList();
    }

    /** The player clicks a button of the open dialogue. */
    private static void click(String label) {
        // Calls onPress directly on every child whose label matches, without a mouse event. A
        // screen must already be open.
        for (Button b : Minecraft.getInstance().screen.children()) if (b.getMessage().getString().equals(label)) b.onPress();
    }

    @Test
    void tormentorComesOnItsTimerStaresSpeaksAndTheRunAnswerStartsTheChase() {
        Host host = Host.start();
        ServerPlayer player = host.join("Steve", 0);
        int ticks = 0;
        // Ticks one at a time until a TormentorEvil exists, giving up after 84001 ticks; the spawn
        // must land between 54000 and 84000 ticks after the join.
        while (host.entities(TormentorEvilEntity.class).isEmpty() && ticks <= 84000) { tick(host, 1); ticks++; }
        assertTrue(ticks >= 54000 && ticks <= 84000, "spawned after " + ticks);
        TormentorEvilEntity tormentor = host.entities(TormentorEvilEntity.class).get(0);
        assertEquals(64.0, tormentor.getY());
        // 12 to 20 blocks out, the block found by casting to int (toward zero), then its centre.
        assertTrue(tormentor.distanceTo(player) > 9.5 && tormentor.distanceTo(player) < 21.5, "" + tormentor.distanceTo(player));

        // The player comes within 15 blocks, in its sight: music, then after 60 ticks it speaks.
        player.moveTo(tormentor.getX() + 8, 64, tormentor.getZ(), 0, 0);
        // Clearing here makes the next checks see only what the approach causes.
        player.connection.clearSent();
        tick(host, 1);
        assertTrue(heard(player, ModSounds.GOATEVIL_MUSIC.get()));
        // 1 + 59 = 60 ticks in sight bring no subtitle. The 61st tick brings the first line and
        // voice and stops the music.
        tick(host, 59);
        assertEquals(List.of(), subtitles(player));
        tick(host, 1);
        assertEquals(List.of("Do you remember me?"), subtitles(player));
        assertTrue(heard(player, ModSounds.TORMENTOR_VOICE1.get()));
        assertTrue(player.connection.getSent(ClientboundStopSoundPacket.class).stream()
                .anyMatch(p -> ModSounds.GOATEVIL_MUSIC.get().getLocation().equals(p.name())));
        // Counting from the first tick in sight, the Yes/No screen is still closed at tick 139 and
        // open at tick 140.
        tick(host, 78);
        assertEquals(List.of(), dialogue(host));
        tick(host, 1);
        assertEquals(List.of("Yes", "No"), dialogue(host));

        player.connection.clearSent();
        click("Yes");
        // The click closes the screen on the client at once; the server's next line and voice
        // arrive on the following tick.
        assertNull(Minecraft.getInstance().screen);
        tick(host, 1);
        assertEquals(List.of("You're no longer inside your house..."), subtitles(player));
        assertTrue(heard(player, ModSounds.TORMENTOR_VOICE_2.get()));
        // 80 ticks after that reply the Run/Hide choice is on screen.
        tick(host, 80);
        assertEquals(List.of("Run", "Hide"), dialogue(host));

        player.connection.clearSent();
        click("Run");
        // Run yields five countdown subtitles, 5S down to 1S, within 100 ticks. The 101st tick
        // sends an empty subtitle, applies darkness, plays the chase sound and sets the player as
        // target.
        tick(host, 100);
        assertEquals(List.of("5S", "4S", "3S", "2S", "1S"), subtitles(player));
        tick(host, 1);
        assertEquals(List.of("5S", "4S", "3S", "2S", "1S", ""), subtitles(player));
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        assertTrue(heard(player, ModSounds.SMILER_CHASE.get()));
        assertEquals(player, tormentor.getTarget());

        // The chase is judged by distance: it must shrink within 20 ticks. The player must die
        // within 580 more, after which the tormentor is gone and the chase sound is stopped.
        double start = tormentor.distanceTo(player);
        tick(host, 20);
        assertTrue(tormentor.distanceTo(player) < start);
        for (int i = 0; i < 580 && player.isAlive(); i++) tick(host, 1);
        assertFalse(player.isAlive());
        assertTrue(tormentor.isRemoved());
        assertTrue(player.connection.getSent(ClientboundStopSoundPacket.class).stream()
                .anyMatch(p -> ModSounds.SMILER_CHASE.get().getLocation().equals(p.name())));
    }

    /** A TormentorEvil placed 8 blocks east of the player, in its sight. */
    private static TormentorEvilEntity summon(Host host, ServerPlayer player) {
        // Eight blocks east on the same z keeps it within the 15-block range and in sight, so the
        // first tick already starts the stare, which the 141-tick waits rely on.
        TormentorEvilEntity tormentor = ModEntities.TORMENTOR_EVIL.get().create(host.level);
        tormentor.moveTo(player.getX() + 8, 64, player.getZ(), 0, 0);
        host.level.addFreshEntity(tormentor);
        return tormentor;
    }

    @Test
    void noEndsInBlindnessAndHidingSparesOnlyAShelteredPlayer() {
        Host host = Host.start();
        ServerPlayer player = host.join("Alex", 0);
        TormentorEvilEntity first = summon(host, player);
        // 141 ticks is the first tick in sight plus the 140 until the Yes/No screen opens, as
        // timed in the test above.
        tick(host, 141);
        assertEquals(List.of("Yes", "No"), dialogue(host));
        player.connection.clearSent();
        // No gives an empty subtitle within 60 ticks and the window line on tick 61. Blindness
        // follows 100 ticks later, when this tormentor has removed itself.
        click("No");
        tick(host, 60);
        assertEquals(List.of(""), subtitles(player));
        tick(host, 1);
        assertEquals(List.of("", "I'm the one who was at your window"), subtitles(player));
        assertTrue(heard(player, ModSounds.TORMENTOR_VOICE3.get()));
        tick(host, 99);
        assertFalse(player.hasEffect(MobEffects.BLINDNESS));
        tick(host, 1);
        assertTrue(player.hasEffect(MobEffects.BLINDNESS));
        assertTrue(first.isRemoved());

        // Hiding: a roof over the player, a wall beside it and a floor count as a shelter; out in
        // the open beside a tree, whose crown is above but not over the player, is no shelter.
        BlockPos at = player.blockPosition();
        // A log column from the feet to four blocks up at x-1, z+3, and a 5 by 5 leaf layer four
        // blocks up spanning x-3 to x+1 and z+1 to z+5. The crown is above but not over the
        // player's own column.
        host.fill(at.offset(-1, 0, 3), at.offset(-1, 3, 3), Blocks.OAK_LOG.defaultBlockState());
        host.fill(at.offset(-3, 4, 1), at.offset(1, 4, 5), Blocks.OAK_LEAVES.defaultBlockState());
        // Runs the hide branch twice with the same tree, first with a stone hut around the player
        // and then with air in its place.
        for (boolean sheltered : new boolean[] {true, false}) {
            TormentorEvilEntity tormentor = summon(host, player);
            tick(host, 141);
            click("Yes");
            // 81 ticks is one tick for the server to answer Yes plus the 80 until Run/Hide
            // appears.
            tick(host, 81);
            player.connection.clearSent();
            click("Hide");
            tick(host, 1);
            assertEquals(List.of("I'll give you 10 seconds to hide"), subtitles(player));
            assertTrue(heard(player, ModSounds.TORMENTOR_VOICE4.get()));
            // A hut: stone walls and roof around the player's two blocks.
            host.fill(at.offset(-1, 0, -1), at.offset(1, 2, 1), (sheltered ? Blocks.STONE : Blocks.AIR).defaultBlockState());
            // Hollows out the player's feet and head blocks, leaving stone walls around them and a
            // stone roof at y+2.
            host.fill(at, at.above(), Blocks.AIR.defaultBlockState());
            // 80 + 198 ticks bring the hide line and ten countdown subtitles, eleven in all,
            // ending on 1S with the player alive; the next tick decides by shelter.
            tick(host, 80 + 198);
            assertEquals("1S", subtitles(player).get(subtitles(player).size() - 1));
            assertEquals(11, subtitles(player).size());
            assertTrue(player.isAlive());
            tick(host, 1);
            assertEquals(sheltered, player.isAlive());
            assertTrue(tormentor.isRemoved());
            // Clears the hut area before the next pass.
            host.fill(at.offset(-1, 0, -1), at.offset(1, 2, 1), Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void staresOnlyAtAPlayerItSeesAndAnswersForAnotherEntityOrDialogueDoNothing() {
        Host host = Host.start();
        ServerPlayer player = host.join("Sam", 0);
        // A stone wall at x 4, three high and five wide, stands between the player and a tormentor
        // summoned 8 blocks east; while the wall stands, no music is sent.
        host.fill(new BlockPos(4, 64, -2), new BlockPos(4, 66, 2), Blocks.STONE.defaultBlockState());
        TormentorEvilEntity tormentor = summon(host, player);
        tick(host, 100);
        assertFalse(heard(player, ModSounds.GOATEVIL_MUSIC.get()));
        host.fill(new BlockPos(4, 64, -2), new BlockPos(4, 66, 2), Blocks.AIR.defaultBlockState());
        // Removing the wall lets the stare begin on the very next tick.
        tick(host, 1);
        assertTrue(heard(player, ModSounds.GOATEVIL_MUSIC.get()));

        player.connection.clearSent();
        // Four answers that must all be ignored: an unused entity id, the player's own id, and two
        // with values this tormentor does not take. Together they produce no subtitle and no
        // sound.
        for (C2SDialogueAnswerPacket answer : List.of(new C2SDialogueAnswerPacket(tormentor.getId() + 100, 0, 0),
                new C2SDialogueAnswerPacket(player.getId(), 0, 0), new C2SDialogueAnswerPacket(tormentor.getId(), 2, 0),
                new C2SDialogueAnswerPacket(tormentor.getId(), 1, 2))) {
            ModNetwork.CHANNEL.sendToServer(answer);
        }
        tick(host, 1);
        assertEquals(List.of(), subtitles(player));
        assertEquals(List.of(), player.connection.getSent(ClientboundSoundPacket.class));
        // The same kind of packet with 1 and 1 is accepted and goes straight to the hide line,
        // though no Yes or Run/Hide step was shown.
        ModNetwork.CHANNEL.sendToServer(new C2SDialogueAnswerPacket(tormentor.getId(), 1, 1));
        tick(host, 1);
        assertEquals(List.of("I'll give you 10 seconds to hide"), subtitles(player));
    }

    @Test
    void neverASecondWhileOneLives() {
        Host host = Host.start();
        ServerPlayer player = host.join("Kim", 0);
        // One kept alive far from the player: each is replaced before its idle lifetime of 2400 ticks ends.
        TormentorEvilEntity kept = null;
        // Across 84001 ticks, the range the login timer was seen to use, a fresh tormentor at
        // 40.5, 64, 40.5 replaces the old one every 2000 ticks. After every tick exactly that one
        // must exist, so the timer never adds a second.
        for (int t = 0; t <= 84000; t++) {
            if (t % 2000 == 0) {
                TormentorEvilEntity next = ModEntities.TORMENTOR_EVIL.get().create(host.level);
                next.moveTo(40.5, 64, 40.5, 0, 0);
                host.level.addFreshEntity(next);
                if (kept != null) kept.discard();
                kept = next;
            }
            tick(host, 1);
            assertEquals(List.of(kept), host.entities(TormentorEvilEntity.class));
        }
    }
}
