// Stand-in for Minecraft's ConcentricRingsStructurePlacement (class_6871): count starts on a ring around the world's
// centre, between distance and 1.5 × distance chunks out.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class class_6871 extends class_6874 {
    private final int distance;
    private final int count;

    public class_6871(int distance, int count) {
        this.distance = distance;
        this.count = count;
    }

    /**
     * Builds a single ring; Minecraft's placement spreads starts over several widening rings and
     * moves each toward a preferred biome.
     */
    List<class_1923> positions(long seed) {
        final Random random = new Random(seed);
        final double start = random.nextDouble() * 2 * Math.PI;
        final List<class_1923> positions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final double angle = start + i * 2 * Math.PI / count;
            final double radius = distance * (1 + random.nextDouble() / 2);
            positions.add(new class_1923((int) Math.round(Math.cos(angle) * radius), (int) Math.round(Math.sin(angle) * radius)));
        }
        return positions;
    }

    @Override
    public boolean method_41639(class_7869 calculator, int chunkX, int chunkZ) {
        return calculator.method_46707(this).contains(new class_1923(chunkX, chunkZ));
    }
}
