// Stand-in for Minecraft's BiomeTags (class_6908): the vanilla biome tags the mod reads.
package net.minecraft;

/**
 * Holds thirteen vanilla biome tag keys, each made by tag() from the biome registry key and a
 * minecraft-namespace path; the game's BiomeTags defines many more.
 */
public final class class_6908 {
    public static final class_6862<class_1959> field_36508 = tag("is_deep_ocean");
    public static final class_6862<class_1959> field_36509 = tag("is_ocean");
    public static final class_6862<class_1959> field_36510 = tag("is_beach");
    public static final class_6862<class_1959> field_36511 = tag("is_river");
    public static final class_6862<class_1959> field_36512 = tag("is_mountain");
    public static final class_6862<class_1959> field_36513 = tag("is_badlands");
    public static final class_6862<class_1959> field_36514 = tag("is_hill");
    public static final class_6862<class_1959> field_36515 = tag("is_taiga");
    public static final class_6862<class_1959> field_36516 = tag("is_jungle");
    public static final class_6862<class_1959> field_36517 = tag("is_forest");
    public static final class_6862<class_1959> field_36518 = tag("is_nether");
    public static final class_6862<class_1959> field_37392 = tag("is_savanna");
    public static final class_6862<class_1959> field_37394 = tag("is_end");

    private static class_6862<class_1959> tag(String path) {
        return class_6862.method_40092(class_7924.field_41236, class_2960.method_60655("minecraft", path));
    }
}
