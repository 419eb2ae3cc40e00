// Stand-in for Minecraft's GameEvent: the vanilla game events the mod sorts, distinct by identity.
package net.minecraft.world.level.gameevent;

/**
 * Each event holds only a name, with no notification radius and no registry entry as Minecraft's
 * game events have.
 */
public final class GameEvent {
    public static final GameEvent f_157785_ = new GameEvent("step");
    public static final GameEvent f_157786_ = new GameEvent("swim");
    public static final GameEvent f_157815_ = new GameEvent("flap");
    public static final GameEvent f_157770_ = new GameEvent("hit_ground");
    public static final GameEvent f_157777_ = new GameEvent("projectile_land");
    public static final GameEvent f_157778_ = new GameEvent("projectile_shoot");
    public static final GameEvent f_157812_ = new GameEvent("explode");
    public static final GameEvent f_157772_ = new GameEvent("prime_fuse");
    public static final GameEvent f_223706_ = new GameEvent("entity_damage");
    public static final GameEvent f_223707_ = new GameEvent("entity_die");
    public static final GameEvent f_223709_ = new GameEvent("entity_interact");
    public static final GameEvent f_223701_ = new GameEvent("block_change");
    public static final GameEvent f_157784_ = new GameEvent("lightning_strike");
    public static final GameEvent f_223696_ = new GameEvent("instrument_play");
    public static final GameEvent f_238690_ = new GameEvent("note_block_play");
    public static final GameEvent f_223699_ = new GameEvent("jukebox_play");
    public static final GameEvent f_157806_ = new GameEvent("item_interact_finish");
    public static final GameEvent f_223704_ = new GameEvent("drink");
    public static final GameEvent f_157811_ = new GameEvent("eat");
    public static final GameEvent f_157781_ = new GameEvent("equip");
    public static final GameEvent f_223710_ = new GameEvent("entity_place");
    public static final GameEvent f_223698_ = new GameEvent("elytra_glide");
    public static final GameEvent f_223697_ = new GameEvent("shear");
    public static final GameEvent f_157794_ = new GameEvent("block_destroy");
    public static final GameEvent f_157797_ = new GameEvent("block_place");
    public static final GameEvent f_157796_ = new GameEvent("block_open");
    public static final GameEvent f_157793_ = new GameEvent("block_close");
    public static final GameEvent f_157803_ = new GameEvent("container_open");
    public static final GameEvent f_157802_ = new GameEvent("container_close");
    public static final GameEvent f_223702_ = new GameEvent("block_activate");
    public static final GameEvent f_223703_ = new GameEvent("block_deactivate");
    public static final GameEvent f_157792_ = new GameEvent("block_attach");
    public static final GameEvent f_157816_ = new GameEvent("fluid_pickup");
    public static final GameEvent f_157769_ = new GameEvent("fluid_place");

    private final String name;

    private GameEvent(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
