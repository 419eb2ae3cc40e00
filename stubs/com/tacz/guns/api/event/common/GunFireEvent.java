// Stand-in for TACZ's GunFireEvent: the event posted on the Forge bus when a shooter fires a gun.
// fire(shooter) is a stand-in-only helper that posts the server-side event, as a fired TACZ gun does.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class GunFireEvent extends Event {
    private final LivingEntity shooter;
    private final LogicalSide side;

    public GunFireEvent(LivingEntity shooter, LogicalSide side) {
        this.shooter = shooter;
        this.side = side;
    }

    public LivingEntity getShooter() {
        return shooter;
    }

    public LogicalSide getLogicalSide() {
        return side;
    }

    /** Stand-in helper: the shooter fires one shot; posts the SERVER-side event and returns it. */
    public static GunFireEvent fire(LivingEntity shooter) {
        GunFireEvent event = new GunFireEvent(shooter, LogicalSide.SERVER);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
