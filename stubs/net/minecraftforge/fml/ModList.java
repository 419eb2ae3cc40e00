// Stand-in for Forge's ModList: minecraft, forge, this mod, and the optional mods a test or the example declares.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>(List.of("minecraft", "forge"));

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String id) { return loaded.contains(id); }

    /** Stand-in helper: declares a mod present. */
    public void declare(String id) { loaded.add(id); }
}
