// Stand-in for Minecraft's Projectile (thrown kinds: snowball, egg, arrow): flies with gravity, and on hitting a
// block or an entity posts ProjectileImpactEvent, emits PROJECTILE_LAND and is discarded, as vanilla's throwables do.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Entity m_19749_() { return owner; }
    public void m_5602_(Entity owner) { this.owner = owner; }

    /** Stand-in helper: puts the projectile at a point with a velocity. */
    public static void place(Projectile projectile, Vec3 position, Vec3 velocity) {
        projectile.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        projectile.m_20256_(velocity);
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.MISS) hit = hitEntity(from, to);
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
            ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                level.gameEvent(owner, GameEvent.f_157777_, hit.m_82450_());
                // Every kind is discarded on impact here, while vanilla arrows stick in blocks
                // instead of vanishing.
                m_146870_();
                return;
            }
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20256_(m_20184_().m_82490_(0.99).m_82520_(0, -0.03, 0));
    }

    /**
     * Vanilla picks the closest entity that the projectile's swept hitbox crosses; here eight
     * points along the step are sampled and the first living entity within 0.3 of one wins.
     */
    private EntityHitResult hitEntity(Vec3 from, Vec3 to) {
        for (int step = 1; step <= 8; step++) {
            Vec3 point = from.m_82549_(to.m_82546_(from).m_82490_(step / 8.0));
            for (Entity entity : level.m_6443_(net.minecraft.world.entity.LivingEntity.class, new AABB(point, point).m_82400_(0.3),
                    candidate -> candidate != owner)) {
                return new EntityHitResult(entity, point);
            }
        }
        return null;
    }
}
