// Stand-in for Minecraft's World (class_1937): a dimension's key and spawn.
package net.minecraft;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = class_5321.of(class_2960.method_60655("minecraft", "dimension"), class_2960.method_60655("minecraft", "overworld"));

    public abstract class_5321<class_1937> method_27983();

    public abstract class_2338 method_43126();
}
