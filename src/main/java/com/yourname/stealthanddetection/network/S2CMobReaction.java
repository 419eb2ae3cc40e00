/*
 * Tells the client that the mob with the given entity id has reacted; the id is the whole payload,
 * written by encode and read back by decode. handle queues the call on the client's main thread,
 * runs it only on the client distribution, passes the id to StealthOverlay.react and marks the
 * packet handled at once.
 */
package com.yourname.stealthanddetection.network;

import com.yourname.stealthanddetection.client.hud.StealthOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CMobReaction(int entityId) {

    public static void encode(S2CMobReaction message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.entityId);
    }

    public static S2CMobReaction decode(FriendlyByteBuf buffer) {
        return new S2CMobReaction(buffer.m_130242_());
    }

    public static void handle(S2CMobReaction message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> StealthOverlay.react(message.entityId)
        ));
        context.setPacketHandled(true);
    }
}
