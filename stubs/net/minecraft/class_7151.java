// Stand-in for Minecraft's StructureType (class_7151): what a Structure.getType() returns; only its identity matters.
package net.minecraft;

public final class class_7151 {
}
