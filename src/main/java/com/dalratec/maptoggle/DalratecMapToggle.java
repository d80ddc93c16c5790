/*
 * Lets a command sender hide or show their own marker on the BlueMap web map, and keeps the hidden
 * list across restarts. onInitialize fixes the data file path, loads stored UUIDs into the shared
 * set, registers a BlueMap enable callback that re-applies them, registers the commands, and saves
 * on server stop. Each command calls BlueMap through setVisibility or getVisibility. Only after a
 * successful call does it change the set and write it to disk. Perms gates every command, using
 * reflection to reach an optional permissions API.
 */
package com.dalratec.maptoggle;

import com.mojang.brigadier.CommandDispatcher;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.WebApp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class DalratecMapToggle implements ModInitializer {
    public static final String MOD_ID = "dalratec-map-toggle";
    /**
     * UUIDs currently hidden. The set is read by the BlueMap callback and written by command
     * handlers, so it uses a concurrent key set.
     */
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();
    /**
     * Assigned in onInitialize. loadHidden and saveHidden both depend on it, so neither may run
     * before initialization.
     */
    private Path dataFile;

    @Override
    public void onInitialize() {
        dataFile = Path.of("config", MOD_ID, "hidden.json");
        try {
            Files.createDirectories(dataFile.getParent());
        } catch (IOException e) { e.printStackTrace(); }
        loadHidden();

        // Apply persisted on BlueMap ready
        BlueMapAPI.onEnable(new java.util.function.Consumer<BlueMapAPI>() {
            // Runs when BlueMap enables and re-hides every stored UUID. Each call is wrapped
            // separately so that one failure does not stop the rest from being applied.
            @Override public void accept(BlueMapAPI blueMapAPI) {
                WebApp web = blueMapAPI.getWebApp();
                for (UUID id : hidden) {
                    try { web.setPlayerVisibility(id, false); } catch (Throwable ignored) {}
                }
            }
        });

        // Commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));

        // Save on stop
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> saveHidden());
    }

    /**
     * mapshow mirrors maphide with visible set to true. mapvis runs only through its get
     * subcommand, because the bare literal has no executes.
     */
    private void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("maphide")
                .requires(src -> Perms.check(src, "dalratec.maptoggle.hide", 0))
                .executes((com.mojang.brigadier.context.CommandContext<class_2168> ctx) -> {
                    class_3222 p = ctx.getSource().method_44023();
                    // A source whose method_44023 gives null gets no message and a result of 0.
                    if (p == null) return 0;
                    UUID id = p.method_5667();
                    // The set is changed only when BlueMap accepted the change, so an unavailable
                    // BlueMap leaves both the set and the file untouched.
                    boolean ok = setVisibility(id, false);
                    if (ok) {
                        hidden.add(id);
                        ctx.getSource().method_9226(() -> class_2561.method_43470("You are now hidden on BlueMap."), false);
                        // Saving right away keeps the change even if the server stops without
                        // SERVER_STOPPING firing.
                        saveHidden();
                        return 1;
                    }
                    ctx.getSource().method_9213(class_2561.method_43470("BlueMap is not available."));
                    return 0;
                }));

        dispatcher.register(class_2170.method_9247("mapshow")
                .requires(src -> Perms.check(src, "dalratec.maptoggle.show", 0))
                .executes((com.mojang.brigadier.context.CommandContext<class_2168> ctx) -> {
                    class_3222 p = ctx.getSource().method_44023();
                    if (p == null) return 0;
                    UUID id = p.method_5667();
                    boolean ok = setVisibility(id, true);
                    if (ok) {
                        hidden.remove(id);
                        ctx.getSource().method_9226(() -> class_2561.method_43470("You are now visible on BlueMap."), false);
                        saveHidden();
                        return 1;
                    }
                    ctx.getSource().method_9213(class_2561.method_43470("BlueMap is not available."));
                    return 0;
                }));

        dispatcher.register(class_2170.method_9247("mapvis")
                .requires(src -> Perms.check(src, "dalratec.maptoggle.get", 0))
                .then(class_2170.method_9247("get")
                        .executes((com.mojang.brigadier.context.CommandContext<class_2168> ctx) -> {
                            class_3222 p = ctx.getSource().method_44023();
                            if (p == null) return 0;
                            UUID id = p.method_5667();
                            // An empty result means either that no BlueMap instance exists or that
                            // the call threw; both cases produce the same "not available" reply.
                            Optional<Boolean> vis = getVisibility(id);
                            if (vis.isPresent()) {
                                ctx.getSource().method_9226(() -> class_2561.method_43470("BlueMap visibility: " + (vis.get() ? "VISIBLE" : "HIDDEN")), false);
                                return 1;
                            }
                            ctx.getSource().method_9213(class_2561.method_43470("BlueMap is not available."));
                            return 0;
                        })));
    }

    private boolean setVisibility(UUID uuid, boolean visible) {
        try {
            // Any Throwable, including a missing BlueMap instance, becomes false rather than
            // reaching the command handler.
            var opt = BlueMapAPI.getInstance();
            if (opt.isEmpty()) return false;
            opt.get().getWebApp().setPlayerVisibility(uuid, visible);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private Optional<Boolean> getVisibility(UUID uuid) {
        try {
            var opt = BlueMapAPI.getInstance();
            if (opt.isEmpty()) return Optional.empty();
            return Optional.of(opt.get().getWebApp().getPlayerVisibility(uuid));
        } catch (Throwable t) {
            return Optional.empty();
        }
    }

    /**
     * Reads the hand-written array format that saveHidden produces. For ["a","b"], the brackets
     * are stripped, the text is split on commas, and each piece is trimmed and unquoted. An
     * IOException leaves the set as it is.
     */
    private void loadHidden() {
        try {
            if (Files.exists(dataFile)) {
                String s = Files.readString(dataFile);
                // For a saved empty set, "[]" becomes an empty string after stripping; the single
                // blank piece is skipped, so nothing is added.
                if (!s.isBlank()) {
                    for (String line : s.replace("[", "").replace("]", "").split(",")) {
                        line = line.trim().replace("\"", "");
                        // A malformed entry is skipped on its own, so the others still load.
                        try { if (!line.isBlank()) hidden.add(UUID.fromString(line)); } catch (IllegalArgumentException ignored) {}
                    }
                }
            }
        } catch (IOException ignored) {}
    }

    /**
     * Writes each UUID quoted and comma-separated inside brackets. An empty set is written as
     * "[]". The parent directories are created again in case they were removed after startup.
     */
    private void saveHidden() {
        try {
            Files.createDirectories(dataFile.getParent());
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            boolean first = true;
            for (UUID id : hidden) {
                // The first flag keeps a comma out of the front, so two entries become ["x","y"].
                if (!first) sb.append(",");
                sb.append("\"").append(id.toString()).append("\"");
                first = false;
            }
            sb.append("]");
            Files.writeString(dataFile, sb.toString());
        } catch (IOException e) { e.printStackTrace(); }
    }

    static final class TrueFalse {
        private boolean value = true;
        static TrueFalse first() { return new TrueFalse(); }
        boolean andFlip() { boolean r = value; value = false; return r; }
    }

    static final class Perms {
        static boolean check(class_2168 src, String node, int defaultLevel) {
            // Permission level 2 always passes; otherwise ask the Fabric Permissions API if present, allowing when it is not
            if (src.method_9259(2)) return true;
            try {
                // The class is looked up by name, so it needs to be present only at runtime. The
                // method found must take class_2172, String and int, and its result is cast to
                // Boolean.
                Class<?> perms = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
                java.lang.reflect.Method m = perms.getMethod("check", class_2172.class, String.class, int.class);
                return (Boolean) m.invoke(null, src, node, defaultLevel);
            } catch (Throwable ignored) {}
            return true;
        }
    }
}
