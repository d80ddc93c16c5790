// Stand-in for the BlueMap API: enabled by the host, it hands the web app to those waiting for it.
package de.bluecolored.bluemap.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class BlueMapAPI {
    private static final List<Consumer<BlueMapAPI>> enableListeners = new ArrayList<>();
    private static BlueMapAPI instance;
    private final WebApp webApp = new WebApp();

    public static void onEnable(Consumer<BlueMapAPI> listener) {
        enableListeners.add(listener);
        if (instance != null) listener.accept(instance);
    }

    public static Optional<BlueMapAPI> getInstance() { return Optional.ofNullable(instance); }

    public static void enable() {
        instance = new BlueMapAPI();
        enableListeners.forEach(l -> l.accept(instance));
    }

    public WebApp getWebApp() { return webApp; }
}
