// Stand-in for the game's class net.minecraft.client.multiplayer.ClientPacketListener: the client's
// connection, which carries mod channel messages to the server.
package net.minecraft.client.multiplayer;

import host.Log;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    /**
     * No network here: packets are only logged, except mod-channel payloads, which are handed to
     * the server's execute.
     */
    public void send(Packet<?> packet) {
        Log.out("[client -> server] " + packet);
        if (packet instanceof ServerboundCustomPayloadPacket payload) {
            SimpleChannel channel = NetworkRegistry.findChannel(payload.channel());
            if (channel != null) serverPlayer.server.execute(() -> channel.receiveOnServer(payload.data(), serverPlayer));
        }
    }
}
