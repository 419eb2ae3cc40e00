// Stand-in for Minecraft's RandomSource: an entity's random numbers.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    public RandomSource(long seed) { random = new Random(seed); }

    public double m_188500_() { return random.nextDouble(); }
}
