package io.github.zaltevia.biomemap;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2264;
import net.minecraft.class_2265;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * {@code /biomemap} command tree. Every subcommand runs a {@link MapJob}; so does the bare command at the player's
 * feet. Operators may run it, and so may the host of a world on a non-dedicated server.
 *
 * <p>Maps are square: {@code 2 * radius} blocks on a side, one pixel per {@code step} blocks.</p>
 */
final class BiomeMapCommand {
    /** Radius of the bare {@code /biomemap} command. */
    private static final int DEFAULT_RADIUS = 2048;

    /** Largest accepted radius. */
    private static final int MAX_RADIUS = 65536;

    /** Largest accepted map edge, in pixels. */
    private static final int MAX_SIZE = 4096;

    /** Largest map edge, in pixels, when the step is chosen automatically. */
    private static final int AUTO_SIZE = 1024;

    /** The same for exact maps. */
    private static final int AUTO_SIZE_EXACT = 512;

    /** Step value meaning "choose the step automatically". */
    private static final int AUTO_STEP = 0;

    private BiomeMapCommand() {
    }

    static void register(final CommandDispatcher<class_2168> dispatcher) {
        final Center here = ctx -> {
            final class_243 pos = ctx.getSource().method_9222();
            // Coordinates are floored so a player at x = -0.5 maps to block -1, not 0.
            return new int[] {class_3532.method_15357(pos.field_1352), class_3532.method_15357(pos.field_1350)};
        };
        final Center at = ctx -> {
            final class_2265 pos = class_2264.method_9702(ctx, "center");
            // Only the two horizontal coordinates are read; the map has no vertical center.
            return new int[] {pos.comp_638(), pos.comp_639()};
        };

        dispatcher.register(class_2170.method_9247("biomemap")
                .requires(BiomeMapCommand::canUse)
                .executes(ctx -> start(ctx, here, DEFAULT_RADIUS, AUTO_STEP, MapJob.Mode.SURFACE, 0))
                .then(class_2170.method_9247("cancel")
                        .executes(BiomeMapCommand::cancel))
                .then(class_2170.method_9247("at")
                        .then(class_2170.method_9244("center", class_2264.method_9701())
                                .then(sizeArguments(at))))
                .then(sizeArguments(here)));
    }

    private static RequiredArgumentBuilder<class_2168, Integer> sizeArguments(final Center center) {
        // The range allows steps that are not multiples of 4; start() rejects those with an
        // explanatory message.
        final RequiredArgumentBuilder<class_2168, Integer> step = class_2170.method_9244("step", IntegerArgumentType.integer(4, 1024))
                .executes(ctx -> start(ctx, center, radius(ctx), step(ctx), MapJob.Mode.SURFACE, 0));
        addModes(step, center, true);

        final RequiredArgumentBuilder<class_2168, Integer> radius = class_2170.method_9244("radius", IntegerArgumentType.integer(16, MAX_RADIUS))
                .executes(ctx -> start(ctx, center, radius(ctx), AUTO_STEP, MapJob.Mode.SURFACE, 0));
        addModes(radius, center, false);
        // The step node sits under the radius node, so a step can only be given together with a
        // radius.
        radius.then(step);
        return radius;
    }

    /**
     * Adds {@code surface}, {@code exact} and {@code y <level>} under {@code parent}. Without a step, the smallest
     * one is chosen that keeps the map within 512 pixels for exact maps and 1024 pixels otherwise.
     */
    private static void addModes(final ArgumentBuilder<class_2168, ?> parent, final Center center, final boolean hasStep) {
        parent.then(class_2170.method_9247("surface")
                .executes(ctx -> start(ctx, center, radius(ctx), hasStep ? step(ctx) : AUTO_STEP, MapJob.Mode.SURFACE, 0)));
        parent.then(class_2170.method_9247("exact")
                .executes(ctx -> start(ctx, center, radius(ctx), hasStep ? step(ctx) : AUTO_STEP, MapJob.Mode.EXACT, 0)));
        parent.then(class_2170.method_9247("y")
                .then(class_2170.method_9244("level", IntegerArgumentType.integer(-2048, 4096))
                        .executes(ctx -> start(ctx, center, radius(ctx), hasStep ? step(ctx) : AUTO_STEP, MapJob.Mode.FIXED,
                                IntegerArgumentType.getInteger(ctx, "level")))));
    }

    private static int radius(final CommandContext<class_2168> ctx) {
        return IntegerArgumentType.getInteger(ctx, "radius");
    }

    private static int step(final CommandContext<class_2168> ctx) {
        return IntegerArgumentType.getInteger(ctx, "step");
    }

    private static boolean canUse(final class_2168 source) {
        // Permission level 2 is the operator level.
        if (source.method_9259(2)) return true;

        final class_3222 player = source.method_44023();
        // Lets the host of a non-dedicated world use the command without operator rights.
        return player != null
                && !source.method_9211().method_3816()
                && source.method_9211().method_19466(player.method_7334());
    }

    private static int start(final CommandContext<class_2168> ctx, final Center center, final int radius, final int requestedStep,
                             final MapJob.Mode mode, final int fixedY) throws CommandSyntaxException {
        final class_2168 source = ctx.getSource();
        // A step of 0 means automatic; e.g. radius 2048 with the 1024 limit gives 4096 / 1024 =
        // step 4.
        final int step = requestedStep != 0 ? requestedStep
                : smallestStep(radius, mode == MapJob.Mode.EXACT ? AUTO_SIZE_EXACT : AUTO_SIZE);

        // Minecraft stores biomes in 4x4x4 cells, so a step must be a whole number of cells.
        if (step % 4 != 0) {
            source.method_9213(class_2561.method_43470("The step must be a multiple of 4 (Minecraft stores biomes in 4x4x4 block cells), for example 4, 8, 16 or 32."));
            return 0;
        }

        // The map is square, 2 * radius blocks on a side.
        final int size = Math.ceilDiv(2 * radius, step);
        // Only reachable with an explicit step, because an automatic step is chosen to fit within
        // 1024 or 512.
        if (size > MAX_SIZE) {
            source.method_9213(class_2561.method_43470("That map would be " + size + "x" + size + " pixels, but the limit is " + MAX_SIZE
                    + ". Use a step of at least " + smallestStep(radius, MAX_SIZE) + "."));
            return 0;
        }

        final int[] c = center.resolve(ctx);
        final String error = MapJob.start(source, new MapJob.Settings(c[0], c[1], radius, step, mode, fixedY));
        if (error != null) {
            source.method_9213(class_2561.method_43470(error));
            return 0;
        }
        return 1;
    }

    /** Smallest multiple of 4 that keeps the map edge within {@code maxSize} pixels. */
    private static int smallestStep(final int radius, final int maxSize) {
        // Starts at the finest cell-aligned step and grows by one cell; e.g. radius 65536 with
        // limit 4096 needs 131072 / 4096 = 32.
        int step = 4;
        while (Math.ceilDiv(2 * radius, step) > maxSize) step += 4;

        return step;
    }

    private static int cancel(final CommandContext<class_2168> ctx) {
        if (MapJob.cancelRunning()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("Cancelling the biome map..."), false);
            return 1;
        } else {
            ctx.getSource().method_9213(class_2561.method_43470("No biome map is being generated."));
            return 0;
        }
    }

    /** Resolves the center of a request from the command context. */
    @FunctionalInterface
    private interface Center {
        int[] resolve(CommandContext<class_2168> ctx) throws CommandSyntaxException;
    }
}
