// Stand-in for Minecraft's Camera: first person at the viewer's eyes, looking where it looks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private final Entity entity;
    private final Vec3 position;
    private final Vector3f look;

    public Camera(Entity entity) {
        this.entity = entity;
        // Taken once here; vanilla's Camera moves every frame.
        this.position = entity.m_146892_();
        Vec3 view = entity.m_20252_(1.0F);
        this.look = new Vector3f((float) view.f_82479_, (float) view.f_82480_, (float) view.f_82481_);
    }

    public Vec3 m_90583_() { return position; }
    public Entity m_90592_() { return entity; }
    public Vector3f m_253058_() { return look; }
}
