// Stand-in for Minecraft's ServerCommandSource: who runs a command, at which permission level.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_2168 implements class_2172 {
    private final class_3222 player;
    private final int level;
    public final List<String> replies = new ArrayList<>();

    public class_2168(class_3222 player, int level) {
        this.player = player;
        this.level = level;
    }

    public class_3222 method_44023() { return player; }

    /**
     * This stub only records feedback in replies and ignores broadcastToOps, unlike Minecraft,
     * which may also notify operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { replies.add(feedback.get().toString()); }

    public void method_9213(class_2561 message) { replies.add("error: " + message); }

    public boolean method_9259(int level) { return this.level >= level; }
}
