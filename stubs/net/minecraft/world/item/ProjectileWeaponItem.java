// Stand-in for Minecraft's ProjectileWeaponItem: a bow or crossbow.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(String id) { super(id); }
}
