// Stand-in for Minecraft's Structure (class_3195): starts at the centre of its chunk on the terrain, where the biome
// there is one it accepts. Pieces are built only on dry land above the shore.
package net.minecraft;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class class_3195 {
    private final class_7151 type;
    private final class_6885<class_1959> biomes;

    public class_3195(class_7151 type, class_6885<class_1959> biomes) {
        this.type = type;
        this.biomes = biomes;
    }

    public class_6885<class_1959> method_41607() {
        return biomes;
    }

    public class_7151 method_41618() {
        return type;
    }

    public Optional<class_7150> method_47932(class_7149 context) {
        final int x = context.chunkPos().field_9181 * 16 + 8;
        final int z = context.chunkPos().field_9180 * 16 + 8;
        final int y = context.chunkGenerator().method_16397(x, z, class_2902.class_2903.field_13195, context.world(), context.noiseConfig());
        final class_6880<class_1959> biome = context.biomeSource().method_38109(x >> 2, y >> 2, z >> 2, context.noiseConfig().method_42371());
        if (!context.biomePredicate().test(biome)) return Optional.empty();
        final class_2338 pos = new class_2338(x, y, z);
        return Optional.of(new class_7150(pos, pieces -> {
            if (y > context.chunkGenerator().method_16398() + 2) pieces.add(pos);
        }));
    }

    /** Structure.Context. */
    public record class_7149(class_5455 registryManager, class_2794 chunkGenerator, class_1966 biomeSource, class_7138 noiseConfig,
                             class_3485 structureTemplateManager, long seed, class_1923 chunkPos, class_5539 world,
                             Predicate<class_6880<class_1959>> biomePredicate) {
    }

    /** Structure.StructurePosition: where it starts and how its pieces are made. */
    public record class_7150(class_2338 comp_571, Consumer<class_6626> generator) {
        public class_6626 method_44019() {
            final class_6626 pieces = new class_6626();
            generator.accept(pieces);
            return pieces;
        }
    }
}
