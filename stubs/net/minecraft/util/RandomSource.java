// Stand-in for the host (Minecraft): a seedable random source.
package net.minecraft.util;

import java.util.Random;

/**
 * Wraps java.util.Random, unlike the host's interface.
 */
public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource m_216327_() { return new RandomSource(new Random()); }

    public static RandomSource m_216335_(long seed) { return new RandomSource(new Random(seed)); }

    public void m_188584_(long seed) { random.setSeed(seed); }
}
