package io.github.zaltevia.biomemap;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Identity of the mod plus the platform hook. The loader entrypoint only has to hand over a {@link Platform}
 * implementation; everything else is shared code.
 */
public final class BiomeMap {
    public static final String MOD_ID = "biomemap";

    static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Null until init runs; platform() callers assume the entrypoint has already run.
     */
    private static Platform platform;

    private BiomeMap() {
    }

    /** Called by the loader-specific entrypoint. */
    static void init(final Platform loader) {
        // Must be called before any command or color lookup, since those reach the loader only
        // through platform().
        platform = loader;
    }

    /** The active loader bridge. */
    static Platform platform() {
        return platform;
    }
}
