// Stand-in for Minecraft's NoiseRouter (class_6953): of its functions, the mod reads the depth.
package net.minecraft;

public record class_6953(class_6910 comp_424) {
}
