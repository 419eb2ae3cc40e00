/*
 * Carries a non-hostile mob's footprint-inspection detection from server to client, where it is
 * handed to StealthOverlay keyed by entity id.
 */
package com.yourname.stealthanddetection.network;

import com.yourname.stealthanddetection.client.hud.StealthOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CFootprintAwareness(int entityId, float detection) {

    public static void encode(S2CFootprintAwareness message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.entityId);
        buffer.writeFloat(message.detection);
    }

    public static S2CFootprintAwareness decode(FriendlyByteBuf buffer) {
        // Reads the fields in the same order encode writes them: id first, then detection.
        return new S2CFootprintAwareness(buffer.m_130242_(), buffer.readFloat());
    }

    public static void handle(S2CFootprintAwareness message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork moves the update onto the main thread, and DistExecutor runs it only on the
        // client so overlay code is never loaded on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> StealthOverlay.updateFootprintAwareness(message.entityId, message.detection)
        ));
        context.setPacketHandled(true);
    }
}
