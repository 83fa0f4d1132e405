// Stand-in for Minecraft's CheckedRandom (class_5820): a seeded random.
package net.minecraft;

import java.util.Random;

public final class class_5820 implements class_5819 {
    private final Random random;

    public class_5820(long seed) {
        this.random = new Random(seed);
    }

    @Override
    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    @Override
    public void setSeed(long seed) {
        random.setSeed(seed);
    }
}
