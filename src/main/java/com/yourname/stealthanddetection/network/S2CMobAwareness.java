/*
 * Carries one mob's awareness from server to client: an entity id, a detection value and a stage.
 * encode and decode must keep the same field order (id, detection, stage). handle queues the
 * update onto the client's main thread, runs it only on the client distribution, and passes the
 * three values to StealthOverlay.updateAwareness.
 */
package com.yourname.stealthanddetection.network;

import com.yourname.stealthanddetection.client.hud.StealthOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CMobAwareness(int entityId, float detection, int stage) {

    public static void encode(S2CMobAwareness message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.entityId);
        buffer.writeFloat(message.detection);
        buffer.m_130130_(message.stage);
    }

    public static S2CMobAwareness decode(FriendlyByteBuf buffer) {
        // Java evaluates the arguments left to right, so the reads match the order encode wrote
        // them; swapping the two int reads would mix up the id and the stage.
        return new S2CMobAwareness(buffer.m_130242_(), buffer.readFloat(), buffer.m_130242_());
    }

    public static void handle(S2CMobAwareness message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> StealthOverlay.updateAwareness(message.entityId, message.detection, message.stage)
        ));
        context.setPacketHandled(true);
    }
}
