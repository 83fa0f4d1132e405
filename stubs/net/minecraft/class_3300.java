// Stand-in for Minecraft's ResourceManager (class_3300): the files of the loaded packs, by id.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_3300 {
    private final Map<class_2960, List<class_3298>> resources = new HashMap<>();

    public void add(class_2960 id, class_3262 pack) {
        resources.computeIfAbsent(id, key -> new ArrayList<>()).add(new class_3298(pack));
    }

    public List<class_3298> method_14489(class_2960 id) {
        return resources.getOrDefault(id, List.of());
    }
}
