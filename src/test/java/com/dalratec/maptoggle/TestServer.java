/*
 * Writes the given JSON to the mod's hidden-player file, boots the stub server and keeps its
 * dispatcher in a static field for run, so start must come first. run executes a command for a
 * player id at a permission level. It answers with the result number followed by the replies, e.g.
 * "1 [You are now hidden on BlueMap.]".
 */
package com.dalratec.maptoggle;

import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

final class TestServer {
    static final Path FILE = Path.of("config", DalratecMapToggle.MOD_ID, "hidden.json");
    static final String HIDDEN = "1 [BlueMap visibility: HIDDEN]", VISIBLE = "1 [BlueMap visibility: VISIBLE]";
    static CommandDispatcher<class_2168> dispatcher;

    static void start(String stored) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, stored);
        dispatcher = MinecraftServer.start();
    }

    /** The result and the replies; a null id stands for the console. */
    static String run(UUID id, int level, String command) {
        class_2168 source = new class_2168(id == null ? null : new class_3222(id), level);
        return dispatcher.execute(command, source) + " " + source.replies;
    }

    static String stored() throws Exception { return Files.readString(FILE); }
}
