// Stand-in for Minecraft's ChunkRandom (class_2919): a random seeded per chunk from the world seed.
package net.minecraft;

public final class class_2919 implements class_5819 {
    private final class_5819 base;

    public class_2919(class_5819 base) {
        this.base = base;
    }

    public void method_12663(long worldSeed, int chunkX, int chunkZ) {
        setSeed(worldSeed ^ chunkX * 341873128712L ^ chunkZ * 132897987541L);
    }

    @Override
    public int method_43048(int bound) {
        return base.method_43048(bound);
    }

    @Override
    public void setSeed(long seed) {
        base.setSeed(seed);
    }
}
