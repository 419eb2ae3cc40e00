// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer with var-ints, written then read back in order.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    private ByteBuffer buffer = ByteBuffer.allocate(256);

    private ByteBuffer room(int bytes) {
        if (buffer.remaining() < bytes) {
            ByteBuffer larger = ByteBuffer.allocate((buffer.capacity() + bytes) * 2);
            buffer.flip();
            larger.put(buffer);
            buffer = larger;
        }
        return buffer;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            room(1).put((byte) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        room(1).put((byte) value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte next = buffer.get();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
            if (shift > 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public void writeFloat(float value) { room(4).putFloat(value); }
    public float readFloat() { return buffer.getFloat(); }
    public void writeDouble(double value) { room(8).putDouble(value); }
    public double readDouble() { return buffer.getDouble(); }
    public void writeBoolean(boolean value) { room(1).put((byte) (value ? 1 : 0)); }
    public boolean readBoolean() { return buffer.get() != 0; }

    /** Stand-in helper: switches from writing to reading what was written. */
    public FriendlyByteBuf flip() {
        // Reads share the write position, so encode and decode need this flip between them;
        // Minecraft's FriendlyByteBuf keeps separate reader and writer indices.
        buffer.flip();
        return this;
    }
}
