/*
 * Sends a visibility value and a stage to the client for the stealth HUD. encode writes the float
 * and then the int, and decode reads them back in that same order. handle queues
 * StealthOverlay.updateHud onto the client's main thread, guarded so it runs only on the client
 * distribution.
 */
package com.yourname.stealthanddetection.network;

import com.yourname.stealthanddetection.client.hud.StealthOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CStealthHud(float visibility, int stage) {

    public static void encode(S2CStealthHud message, FriendlyByteBuf buffer) {
        buffer.writeFloat(message.visibility);
        buffer.m_130130_(message.stage);
    }

    public static S2CStealthHud decode(FriendlyByteBuf buffer) {
        return new S2CStealthHud(buffer.readFloat(), buffer.m_130242_());
    }

    public static void handle(S2CStealthHud message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> StealthOverlay.updateHud(message.visibility, message.stage)
        ));
        // The packet is marked handled straight away, before the queued HUD update has run.
        context.setPacketHandled(true);
    }
}
