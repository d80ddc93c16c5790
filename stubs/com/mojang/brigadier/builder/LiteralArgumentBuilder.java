// Stand-in for Brigadier's LiteralArgumentBuilder, serving as the command tree's node too.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    public final Map<String, LiteralArgumentBuilder<S>> children = new HashMap<>();
    public Predicate<S> requirement = s -> true;
    public Command<S> command;

    public LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }

    public LiteralArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }

    /**
     * A repeated literal replaces the earlier child here, whereas Brigadier merges it into the
     * existing node.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) { children.put(child.literal, child); return this; }
}
