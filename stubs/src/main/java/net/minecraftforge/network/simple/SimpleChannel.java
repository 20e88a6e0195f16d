// Stand-in for Forge's class net.minecraftforge.network.simple.SimpleChannel: each message is
// encoded into bytes under its index, carried by the connection, decoded on the other side and
// handed to its consumer there.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() { return name; }

    /** Whether a peer of the given version may connect, as checked on each side. */
    public boolean acceptsVersion(String peerVersion) {
        // Only a query here; Forge runs these version checks itself during the login handshake and
        // turns away a peer that fails them.
        return clientAcceptedVersions.test(peerVersion) && serverAcceptedVersions.test(peerVersion);
    }

    public String getVersion() { return version.get(); }

    /** How many message types are registered. */
    public int messageCount() { return byIndex.size(); }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index) { return new MessageBuilder<>(this, type, index); }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> m = (Message<M>) byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message class " + message.getClass() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(m.index);
        if (m.encoder != null) m.encoder.accept(message, buf);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private void handle(byte[] data, NetworkDirection direction, @Nullable ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(data);
        Message<Object> m = (Message<Object>) byIndex.get((int) buf.readByte());
        if (m == null) throw new IllegalStateException("Unknown message index on channel " + name);
        Object message = m.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        // Calls the consumer at once and leaves the packet marked unhandled; Forge's
        // consumerMainThread queues the consumer on the main thread and marks the packet handled
        // itself.
        m.consumer.accept(message, () -> ctx);
    }

    /** Sends a message from the server to the target's clients. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] data = encode(message);
        for (ServerPlayer p : target.players()) p.connection.send(new ClientboundCustomPayloadPacket(name, data));
    }

    /** Sends a message from the client to the server. */
    public <M> void sendToServer(M message) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(name, encode(message)));
    }

    /** Handles a payload that reached the client, on the client's main thread. */
    public void receiveOnClient(byte[] data) { handle(data, NetworkDirection.PLAY_TO_CLIENT, null); }

    /** Handles a payload that reached the server from a player, on the server's main thread. */
    public void receiveOnServer(byte[] data, ServerPlayer sender) { handle(data, NetworkDirection.PLAY_TO_SERVER, sender); }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index) {
            this.channel = channel;
            this.type = type;
            this.index = index;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        /** The consumer, run on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + channel.name);
            Message<M> m = new Message<>(index, type, encoder, decoder, consumer);
            channel.byIndex.put(index, m);
            channel.byClass.put(type, m);
        }
    }
}
