// Stand-in for Minecraft's CommandSource: what a permission check asks of a source.
package net.minecraft;

public interface class_2172 {
    boolean method_9259(int level);
}
