// Stand-in for Forge's VanillaGameEvent: a vanilla game event at a position, with its cause.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

public class VanillaGameEvent extends Event {
    private final Level level;
    private final GameEvent event;
    private final Vec3 position;
    private final Entity cause;

    public VanillaGameEvent(Level level, GameEvent event, Vec3 position, Entity cause) {
        this.level = level;
        this.event = event;
        this.position = position;
        this.cause = cause;
    }

    public Level getLevel() { return level; }
    public GameEvent getVanillaEvent() { return event; }
    public Vec3 getEventPosition() { return position; }
    public Entity getCause() { return cause; }
}
