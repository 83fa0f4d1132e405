// Stand-in for Minecraft's RandomSpreadStructurePlacement (class_6872): one start per square region of spacing chunks,
// at a random chunk of the region that keeps separation chunks from the next region.
package net.minecraft;

import java.util.Random;

public class class_6872 extends class_6874 {
    private final int spacing;
    private final int separation;
    private final int salt;

    public class_6872(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int method_41632() {
        return spacing;
    }

    public class_1923 method_40169(long seed, int chunkX, int chunkZ) {
        final int regionX = Math.floorDiv(chunkX, spacing);
        final int regionZ = Math.floorDiv(chunkZ, spacing);
        final Random random = new Random(regionX * 341873128712L + regionZ * 132897987541L + seed + salt);
        return new class_1923(regionX * spacing + random.nextInt(spacing - separation), regionZ * spacing + random.nextInt(spacing - separation));
    }

    @Override
    public boolean method_41639(class_7869 calculator, int chunkX, int chunkZ) {
        return method_40169(calculator.method_46714(), chunkX, chunkZ).equals(new class_1923(chunkX, chunkZ));
    }
}
