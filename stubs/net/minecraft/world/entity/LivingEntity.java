// Stand-in for Minecraft's LivingEntity: health, hurt(), equipment, body rotation, line of sight, gravity and
// the LivingTickEvent / LivingDamageEvent / LivingFallEvent that vanilla posts.
package net.minecraft.world.entity;

import java.util.Arrays;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;

public class LivingEntity extends Entity {
    public int f_20916_;
    public float f_20883_;
    public boolean f_20911_;
    private float health = 20.0F;
    private final ItemStack[] armor = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Iterable<ItemStack> m_6168_() { return Arrays.asList(armor); }
    public ItemStack m_21205_() { return mainHand; }
    public ItemStack m_21206_() { return offHand; }
    public float m_21223_() { return health; }
    public float m_21233_() { return 20.0F; }
    public boolean m_21255_() { return false; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != level || other.m_146892_().m_82557_(m_146892_()) > 128.0 * 128.0) return false;
        return level.m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Health drops by the full event amount and may go below zero; vanilla first posts the
        // earlier attack and hurt events, reduces damage by armor, clamps health at zero and
        // ignores most damage while the entity is still in its invulnerability window after a hit.
        health -= event.getAmount();
        f_20916_ = 10;
        // The entity is discarded the moment health reaches zero, while in vanilla a dying mob
        // stays in the level through its death animation before removal.
        if (health <= 0.0F) m_146870_();
        return true;
    }

    // Stand-in helpers (plain names).
    public void setHealth(float health) { this.health = health; }
    public void setArmor(int slot, ItemStack stack) { armor[slot] = stack; }
    public void setHands(ItemStack main, ItemStack off) { mainHand = main; offHand = off; }

    @Override
    public void walk(double dx, double dz) {
        super.walk(dx, dz);
        f_20883_ = m_146908_();
    }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        if (f_20916_ > 0) f_20916_--;
        aiStep();
        if (fall(0.5) && fallDistance > 0) {
            MinecraftForge.EVENT_BUS.post(new LivingFallEvent(this, (float) fallDistance, 1.0F));
        }
        if (onGround) fallDistance = 0;
    }

    protected void aiStep() {
    }
}
