/*
 * Defines the mod's single network channel and registers its five server-to-client packet types.
 * Client and server must agree on the protocol string and on every message id, because the id
 * selects the decoder on the receiving side.
 */
package com.yourname.stealthanddetection.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class StealthChannel {

    /**
     * Both acceptance predicates compare the remote side's version with this string, so a peer
     * with another value is refused; change it whenever a packet layout or id changes.
     */
    private static final String PROTOCOL = "3";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("stealthanddetection", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private StealthChannel() {
    }

    /**
     * Must run before any CHANNEL.send, such as those in MobAwarenessDisplay. Ids 0 to 4 are fixed
     * on the wire; reordering or reusing one makes the other side decode with the wrong type. Each
     * message is accepted only in the PLAY_TO_CLIENT direction.
     */
    public static void register() {
        CHANNEL.registerMessage(
                0,
                S2CStealthHud.class,
                S2CStealthHud::encode,
                S2CStealthHud::decode,
                S2CStealthHud::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                1,
                S2CMobAwareness.class,
                S2CMobAwareness::encode,
                S2CMobAwareness::decode,
                S2CMobAwareness::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                2,
                S2CMobReaction.class,
                S2CMobReaction::encode,
                S2CMobReaction::decode,
                S2CMobReaction::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                3,
                S2CFootprintEvidence.class,
                S2CFootprintEvidence::encode,
                S2CFootprintEvidence::decode,
                S2CFootprintEvidence::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                4,
                S2CFootprintAwareness.class,
                S2CFootprintAwareness::encode,
                S2CFootprintAwareness::decode,
                S2CFootprintAwareness::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }
}
