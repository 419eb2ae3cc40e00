// Stand-in for Minecraft's Frustum: a box is visible when part of it lies inside the camera's view cone.
package net.minecraft.client.renderer.culling;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Frustum {
    private static final double HALF_ANGLE_COS = Math.cos(Math.toRadians(60.0));
    private final Camera camera;

    public Frustum(Camera camera) { this.camera = camera; }

    public boolean m_113029_(AABB box) {
        Vec3 eye = camera.m_90583_();
        Vec3 look = new Vec3(camera.m_253058_().x(), camera.m_253058_().y(), camera.m_253058_().z());
        for (double x : new double[] {box.minX, box.maxX})
            for (double y : new double[] {box.minY, box.maxY})
                for (double z : new double[] {box.minZ, box.maxZ}) {
                    Vec3 to = new Vec3(x, y, z).m_82546_(eye);
                    // Only the corners meet the cone test: unlike Minecraft, a box that spans the
                    // view with all its corners outside counts as hidden.
                    if (to.m_82556_() < 1.0E-6 || to.m_82541_().m_82526_(look) >= HALF_ANGLE_COS) return true;
                }
        return false;
    }
}
