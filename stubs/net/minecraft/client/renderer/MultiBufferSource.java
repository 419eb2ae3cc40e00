// Stand-in for Minecraft's MultiBufferSource: one recording buffer per render type for the current frame.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new HashMap<>();

        @Override
        public BufferBuilder m_6299_(RenderType type) { return buffers.computeIfAbsent(type, ignored -> new BufferBuilder()); }

        public void m_109911_() {}

        /** Stand-in helper: starts a new frame. */
        public void clear() { buffers.values().forEach(BufferBuilder::clear); }
    }
}
