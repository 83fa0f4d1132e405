// Stand-in for Minecraft's ServerChunkManager (class_3215): the world's generator, noises and structure placement.
package net.minecraft;

public final class class_3215 {
    private final class_2794 generator;
    private final class_7138 noise;
    private final class_7869 structures;

    /**
     * Makes its own generator; the game's manager is handed one.
     */
    public class_3215(long seed, class_2378<class_1959> biomes) {
        this.generator = new class_2794(new class_1966(biomes));
        this.noise = new class_7138(seed);
        this.structures = new class_7869(seed);
    }

    public class_2794 method_12129() {
        return generator;
    }

    public class_7138 method_41248() {
        return noise;
    }

    public class_7869 method_46642() {
        return structures;
    }
}
