// Stand-in for the game's class net.minecraft.server.network.ServerGamePacketListenerImpl: a
// player's connection, which keeps and prints every packet sent to the player and hands mod
// channel messages to the client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import host.Log;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();
    private Consumer<Packet<?>> client = packet -> {};

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public synchronized void send(Packet<?> packet) {
        sent.add(packet);
        Log.out("[" + player.getName().getString() + " <- server] " + packet);
        client.accept(packet);
    }
    public void m_9829_(Packet<?> packet) { send(packet); }

    /** Every packet sent so far, oldest first. */
    public synchronized List<Packet<?>> getSentPackets() { return new ArrayList<>(sent); }

    /** Every packet of a type sent so far, oldest first. */
    public synchronized <P extends Packet<?>> List<P> getSent(Class<P> type) {
        List<P> out = new ArrayList<>();
        for (Packet<?> p : sent) if (type.isInstance(p)) out.add(type.cast(p));
        return out;
    }

    public synchronized void clearSent() { sent.clear(); }

    /** Where packets go on the client side. */
    public void setClient(Consumer<Packet<?>> client) { this.client = client; }
}
