// Stand-in for Minecraft's RegistryEntry (class_6880): a registered value with its key and tags.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public interface class_6880<T> {
    T comp_349();

    boolean method_40220(class_6862<T> tag);

    Optional<class_5321<T>> method_40230();

    String method_55840();

    /** RegistryEntry.Reference: an entry registered under a key. */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        private final Set<class_6862<T>> tags;

        public class_6883(class_5321<T> key, T value, Set<class_6862<T>> tags) {
            this.key = key;
            this.value = value;
            this.tags = tags;
        }

        public class_5321<T> method_40237() {
            return key;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.of(key);
        }

        @Override
        public String method_55840() {
            return key.method_29177().toString();
        }
    }
}
