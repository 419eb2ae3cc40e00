// Stand-in for Minecraft's NeutralMob: a mob that only fights when provoked.
package net.minecraft.world.entity;

public interface NeutralMob {
}
