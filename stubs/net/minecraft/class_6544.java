// Stand-in for Minecraft's MultiNoiseUtil (class_6544): the sampler of climate noises.
package net.minecraft;

import java.util.List;

public final class class_6544 {
    /** MultiNoiseSampler: temperature, humidity, continentalness, erosion, depth, weirdness and the spawn targets. */
    public record class_6552(class_6910 comp_364, class_6910 comp_365, class_6910 comp_366, class_6910 comp_367, class_6910 comp_368,
                             class_6910 comp_369, List<?> comp_370) {
    }
}
