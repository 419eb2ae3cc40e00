// Stand-in for Mojang's VertexConsumer: where quads are emitted vertex by vertex, directly or through a pose matrix.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);
    VertexConsumer m_7421_(float u, float v);
    VertexConsumer m_85950_(float r, float g, float b, float a);
    VertexConsumer m_85969_(int light);
    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector3f position = pose.transformPosition(new Vector3f(x, y, z));
        return m_5483_(position.x(), position.y(), position.z());
    }
}
