// Stand-in for Forge's SimpleChannel: keeps registered messages; send() encodes a message into a buffer, decodes it
// and hands it to its handler on the one client (single player's loopback) when the target includes its player.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * send() encodes, decodes and handles a message at once on the calling thread, whereas Forge
 * delivers it over a connection to the other side.
 */
public class SimpleChannel {
    public record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                             BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepts;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        messages.put(type, new Message<>(id, type, encoder, decoder, handler, direction));
    }

    /** Stand-in helper: the registered messages. */
    public Map<Class<?>, Message<?>> messages() { return messages; }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        // The version check runs on every send and uses clientAccepts only, since serverAccepts is
        // dropped; Forge checks versions once, when the connection is set up.
        if (!clientAccepts.test(version) || !target.reaches().test(Minecraft.m_91087_().f_91074_)) return;
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registered.encoder().accept(message, buffer);
        M decoded = registered.decoder().apply(buffer.flip());
        NetworkEvent.Context context = new NetworkEvent.Context();
        registered.handler().accept(decoded, () -> context);
    }
}
