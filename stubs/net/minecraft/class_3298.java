// Stand-in for Minecraft's Resource (class_3298): a file of a pack.
package net.minecraft;

public record class_3298(class_3262 method_45304) {
    public String method_14480() {
        return method_45304.method_56926().id();
    }
}
