// Stand-in for Iron & Blood's ServerBloodPoolData: the ground blood pools of one server level.
// add(pool) is a stand-in-only helper that declares a pool.
package com.ironblood.blood;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

public final class ServerBloodPoolData {
    private static final Map<ServerLevel, ServerBloodPoolData> DATA = new WeakHashMap<>();

    private final List<Pool> pools = new ArrayList<>();

    public static synchronized ServerBloodPoolData get(ServerLevel level) {
        return DATA.computeIfAbsent(level, ignored -> new ServerBloodPoolData());
    }

    public Collection<Pool> pools() {
        return Collections.unmodifiableList(pools);
    }

    /** Stand-in helper: adds a pool to this level's data. */
    public Pool add(Pool pool) {
        pools.add(pool);
        return pool;
    }

    /** One pool: position, how washed out (dilution 0..1), how long it has burned, the face it lies on. */
    public record Pool(long id, double x, double y, double z, float dilution, int burnTicks,
                       Direction surfaceFace, Support support) {
    }

    /** The surface a pool rests on: plane is its coordinate along the face's axis. */
    public record Support(double plane) {
    }
}
