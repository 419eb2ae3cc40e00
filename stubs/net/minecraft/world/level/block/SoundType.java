// Stand-in for Minecraft's SoundType: the sound family of a block, compared by identity.
package net.minecraft.world.level.block;

/**
 * Each sound type holds only a name, with none of the volume, pitch or sound events that
 * Minecraft's SoundType carries.
 */
public final class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56745_ = new SoundType("wool");
    public static final SoundType f_56746_ = new SoundType("sand");
    public static final SoundType f_56747_ = new SoundType("snow");
    public static final SoundType f_154681_ = new SoundType("moss");
    public static final SoundType f_154669_ = new SoundType("powder_snow");
    public static final SoundType f_56740_ = new SoundType("grass");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_56749_ = new SoundType("anvil");
    public static final SoundType f_56744_ = new SoundType("glass");

    private final String name;

    private SoundType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
