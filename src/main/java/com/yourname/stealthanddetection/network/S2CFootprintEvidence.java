/*
 * Sends up to eight footprint marks from server to client for ClientFootprintEvidence. Each mark
 * crosses the wire as a position, two direction floats with the width between them, and a
 * player-trail flag. decode rebuilds marks with every other field set to fixed defaults, so
 * receivers can rely only on those seven values.
 */
package com.yourname.stealthanddetection.network;

import com.yourname.stealthanddetection.ai.FootprintTrailIndex;
import com.yourname.stealthanddetection.client.ClientFootprintEvidence;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CFootprintEvidence(List<FootprintTrailIndex.Mark> marks) {

    /**
     * Both construction and decoding enforce the eight-mark cap; the copy makes the packet's list
     * immutable and detached from the caller's list.
     */
    public S2CFootprintEvidence {
        if (marks.size() > 8) {
            throw new IllegalArgumentException("Footprint packet limit");
        }
        marks = List.copyOf(marks);
    }

    /**
     * Field order here must match the argument order in decode exactly, including the width
     * written between the two direction components.
     */
    public static void encode(S2CFootprintEvidence message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.marks.size());
        for (FootprintTrailIndex.Mark mark : message.marks) {
            buffer.writeDouble(mark.x());
            buffer.writeDouble(mark.y());
            buffer.writeDouble(mark.z());
            buffer.writeFloat(mark.directionX());
            buffer.writeFloat(mark.width());
            buffer.writeFloat(mark.directionZ());
            buffer.writeBoolean(mark.playerTrail());
        }
    }

    public static S2CFootprintEvidence decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        // Checked before allocating, so a corrupt count fails before any list is sized or any mark
        // is read.
        if (size < 0 || size > 8) {
            throw new IllegalArgumentException("Footprint packet limit");
        }
        ArrayList<FootprintTrailIndex.Mark> marks = new ArrayList<>(size);
        // Java evaluates constructor arguments left to right, so the buffer reads below consume
        // the encoded fields in the order encode wrote them.
        for (int index = 0; index < size; index++) {
            // Only position, direction, width and trail kind travel over the wire
            marks.add(new FootprintTrailIndex.Mark(
                    0L,
                    new UUID(0L, 0L),
                    null,
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readDouble(),
                    buffer.readFloat(),
                    buffer.readFloat(),
                    buffer.readFloat(),
                    0L,
                    0L,
                    buffer.readBoolean()
            ));
        }
        return new S2CFootprintEvidence(marks);
    }

    public static void handle(S2CFootprintEvidence message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientFootprintEvidence.receive(message.marks)
        ));
        context.setPacketHandled(true);
    }
}
