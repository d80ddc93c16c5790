// Test stand-in for the Fabric Permissions API: refuses the nodes a test names.
package me.lucko.fabric.api.permissions.v0;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.class_2172;

public class Permissions {
    public static final Set<String> REFUSED = new HashSet<>();

    /**
     * A refused node fails at any level; otherwise only the source's level counts.
     */
    public static boolean check(class_2172 source, String permission, int defaultRequiredLevel) {
        return !REFUSED.contains(permission) && source.method_9259(defaultRequiredLevel);
    }
}
