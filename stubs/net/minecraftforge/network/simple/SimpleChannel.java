// Stand-in for the host (Forge): a message channel. Every message is encoded to bytes (its id first) and
// decoded with the registered decoder before its handler runs; the registered direction is enforced.
// Messages to a remote (server-only) player are recorded on that player instead of handled.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                             Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepts;
    private final Predicate<String> serverAccepts;
    private final Map<Integer, Message<?>> messages = new TreeMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public ResourceLocation name() { return name; }

    public String version() { return version.get(); }

    /** Whether a client and a server both carrying this channel accept each other's version. */
    public boolean versionsMatch() { return clientAccepts.test(version()) && serverAccepts.test(version()); }

    /** The registered messages in id order. */
    public List<Message<?>> messages() { return List.copyOf(messages.values()); }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public <M> void sendToServer(M message) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection == null) throw new IllegalStateException("not connected to a server");
        // Handles the message at once in this process, with the connection's server player as
        // sender, whereas Forge writes it to the connection for the server to handle later.
        handle(encode(message, NetworkDirection.PLAY_TO_SERVER), connection.serverPlayer());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = target.player().get();
        byte[] bytes = encode(message, NetworkDirection.PLAY_TO_CLIENT);
        // A player without a connection keeps the bytes. Otherwise the message is handled at once
        // on this side with a null sender, whereas Forge sends it over that player's connection.
        if (player.connection == null) player.sent.add(bytes);
        else handle(bytes, null);
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message, NetworkDirection direction) {
        Message<M> m = (Message<M>) messages.values().stream().filter(x -> x.type() == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unregistered message " + message.getClass().getName()));
        if (m.direction() != direction) throw new IllegalStateException(message.getClass().getName() + " is registered " + m.direction());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.id());
        m.encoder().accept(message, buf);
        byte[] bytes = new byte[buf.unwrap().readableBytes()];
        buf.unwrap().readBytes(bytes);
        return bytes;
    }

    /** Decodes a message from its bytes with its registered decoder. */
    public Object decode(byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        return messages.get((int) buf.readUnsignedByte()).decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    private void handle(byte[] bytes, ServerPlayer sender) {
        Message<Object> m = (Message<Object>) messages.get(bytes[0] & 0xFF);
        Object message = decode(bytes);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs on the calling thread, unlike Forge, which calls a
        // consumerNetworkThread handler on the network thread.
        m.consumer().accept(message, () -> context);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (messages.containsKey(id)) throw new IllegalStateException("message id " + id + " is taken");
            messages.put(id, new Message<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
