package com.lornetec.event;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;

/** What a player was sent, as the tests of the spawn handlers read it. */
final class Sent {
    private Sent() {}

    /** The paths of the sounds played to the player, in order. */
    static List<String> sounds(ServerPlayer p) {
        return p.connection.getSent(ClientboundSoundPacket.class).stream().map(s -> s.sound().value().getLocation().getPath()).toList();
    }

    /** The paths of the sounds stopped for the player, in order. */
    static List<String> stops(ServerPlayer p) {
        return p.connection.getSent(ClientboundStopSoundPacket.class).stream().map(s -> s.name().getPath()).toList();
    }

    /** The distinct action bar texts the player was shown. */
    static List<String> distinctActionBar(ServerPlayer p) {
        return p.connection.getSent(ClientboundSetActionBarTextPacket.class).stream().map(a -> a.text().getString()).distinct().toList();
    }
}
