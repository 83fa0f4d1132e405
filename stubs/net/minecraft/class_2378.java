// Stand-in for Minecraft's Registry (class_2378): values registered under ids, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public final class class_2378<T> {
    private final class_2960 id;
    private final List<class_6880.class_6883<T>> entries = new ArrayList<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2378(class_2960 id) {
        this.id = id;
    }

    /**
     * Accepts a repeated id or value without complaint; Minecraft's registry throws on either.
     */
    public void register(class_2960 entry, T value, Set<class_6862<T>> tags) {
        entries.add(new class_6880.class_6883<>(class_5321.of(id, entry), value, tags));
        ids.put(value, entry);
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public Stream<class_6880.class_6883<T>> method_40270() {
        return entries.stream();
    }
}
