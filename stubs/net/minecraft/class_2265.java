// Stand-in for Minecraft's ColumnPos (class_2265): a block column, x (comp_638) and z (comp_639).
package net.minecraft;

public record class_2265(int comp_638, int comp_639) {
}
