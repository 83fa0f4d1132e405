package io.github.zaltevia.biomemap;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.class_1959;
import net.minecraft.class_2168;
import net.minecraft.class_2561;

/**
 * What the common code needs from the actual game.
 */
interface Platform {

	Path gameDir();

	Path configDir();

	/** A loaded mod's name. */
	Optional<String> modName(String modId);

	/** A loaded mod's version. */
	Optional<String> modVersion(String modId);

	/** The id of the mod behind a loaded pack. */
	String modOfPack(String packId);

	/** A biome's climate values. */
	Climate climate(class_1959 biome);

	/**
	 * Sends a message to the host player of this game.
	 *
	 * @return whether the message was delivered
	 */
	boolean sendToHost(class_2168 source, class_2561 message);

	/** A biome's temperature, downfall and whether it has precipitation. */
	record Climate(float temperature, float downfall, boolean hasPrecipitation) {
	}
}
