// Stand-in for the Minecraft dedicated server: loads the mod as Fabric does and runs console lines as commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import de.bluecolored.bluemap.api.BlueMapAPI;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

public class MinecraftServer {
    public static CommandDispatcher<class_2168> start() throws Exception {
        String manifest = new String(MinecraftServer.class.getResourceAsStream("/fabric.mod.json").readAllBytes());
        // Only the first name in the main list is loaded, and only with this exact spacing; Fabric
        // Loader parses the JSON and runs every main entrypoint.
        Matcher main = Pattern.compile("\"main\": \\[\"(.+?)\"").matcher(manifest);
        main.find();
        ((ModInitializer) Class.forName(main.group(1)).getConstructor().newInstance()).onInitialize();
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        // Registry access and environment are null here, whereas Fabric API passes real values.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        return dispatcher;
    }

    public static void main(String[] args) throws Exception {
        CommandDispatcher<class_2168> dispatcher = start();
        BlueMapAPI.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.split(" ", 2);
            if (words.length < 2) continue;
            String who = words[0];
            // Offline-mode servers derive a player's UUID from the name alone.
            class_3222 player = new class_3222(UUID.nameUUIDFromBytes(("OfflinePlayer:" + who).getBytes()));
            class_2168 source = who.equals("console") ? new class_2168(null, 4) : new class_2168(player, 0);
            String result;
            try {
                result = "result " + dispatcher.execute(words[1], source);
            } catch (IllegalArgumentException e) {
                result = e.getMessage();
            }
            source.replies.forEach(reply -> System.out.println("to " + who + ": " + reply));
            System.out.println(line + ": " + result);
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(new MinecraftServer());
    }
}
