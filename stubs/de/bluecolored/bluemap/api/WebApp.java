// Stand-in for BlueMap's WebApp: which players the web map hides, held in memory.
package de.bluecolored.bluemap.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WebApp {
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();

    public void setPlayerVisibility(UUID player, boolean visible) {
        if (visible) hidden.remove(player);
        else hidden.add(player);
    }

    public boolean getPlayerVisibility(UUID player) { return !hidden.contains(player); }
}
