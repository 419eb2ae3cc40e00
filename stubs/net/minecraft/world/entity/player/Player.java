// Stand-in for Minecraft's Player: abilities, spectator mode, and the PlayerTickEvent START/END around its tick;
// dropping items and throwing projectiles as the game does (plain helpers).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private boolean spectator;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Abilities m_150110_() { return abilities; }
    public boolean m_7500_() { return abilities.f_35937_; }
    @Override public boolean m_5833_() { return spectator; }

    @Override
    public float m_20192_() { return m_6047_() ? 1.27F : 1.62F; }

    // Stand-in helpers (plain names).
    public void setCreative(boolean creative) { abilities.f_35937_ = creative; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /** Drops a stack from the eyes, as the drop key does; the ItemTossEvent may cancel it. */
    public ItemEntity drop(ItemStack stack) {
        ItemEntity item = new ItemEntity(level, m_146892_().m_82520_(0, -0.3, 0), stack);
        item.m_20256_(m_20252_(1.0F).m_82490_(0.3));
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) return null;
        level.m_7967_(item);
        return item;
    }

    /** Throws a projectile of the kind along the look vector at the speed (blocks per tick). */
    public Projectile throwProjectile(EntityType<?> type, double speed) {
        Projectile projectile = new Projectile(type, level);
        projectile.m_5602_(this);
        Projectile.place(projectile, m_146892_(), m_20252_(1.0F).m_82490_(speed));
        level.m_7967_(projectile);
        return projectile;
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
