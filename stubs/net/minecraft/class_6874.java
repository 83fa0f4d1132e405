// Stand-in for Minecraft's StructurePlacement (class_6874): which chunks may start a structure of a set.
package net.minecraft;

public abstract class class_6874 {
    public abstract boolean method_41639(class_7869 calculator, int chunkX, int chunkZ);
}
