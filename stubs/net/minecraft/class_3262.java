// Stand-in for Minecraft's ResourcePack (class_3262).
package net.minecraft;

public record class_3262(class_9224 method_56926) {
}
