/*
 * Runs the mod's commands against one server started for the whole class, with BlueMap enabled.
 * All tests share the server, the web app's hidden set, the stored file and the static refused
 * nodes, so tests that change visibility each use their own id (C, D or E).
 */
package com.dalratec.maptoggle;

import static com.dalratec.maptoggle.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import de.bluecolored.bluemap.api.BlueMapAPI;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest {
    static final UUID A = new UUID(0, 1), B = new UUID(0, 2), C = new UUID(0, 3), D = new UUID(0, 4), E = new UUID(0, 5);

    @BeforeAll
    static void startWithBlueMap() throws Exception {
        // The middle entry is not a UUID, yet start succeeds and A and B still read as hidden.
        start("[\"" + A + "\",\"not-a-uuid\",\"" + B + "\"]");
        BlueMapAPI.enable();
    }

    @Test
    void storedPlayersAreHiddenOnceBlueMapIsEnabled() {
        assertEquals(HIDDEN, run(A, 0, "mapvis get"));
        assertEquals(HIDDEN, run(B, 0, "mapvis get"));
    }

    @Test
    void hideThenShowIsReadBackAndSaved() throws Exception {
        assertEquals("1 [You are now hidden on BlueMap.]", run(C, 0, "maphide"));
        assertEquals(HIDDEN, run(C, 0, "mapvis get"));
        assertTrue(stored().contains(C.toString()));
        assertEquals("1 [You are now visible on BlueMap.]", run(C, 0, "mapshow"));
        assertEquals(VISIBLE, run(C, 0, "mapvis get"));
        assertFalse(stored().contains(C.toString()));
    }

    @Test
    void getReadsAChangeMadeOnTheWebApp() {
        // Hides D in the web app alone, bypassing the mod, so get must ask BlueMap rather than the
        // mod's own set.
        BlueMapAPI.getInstance().get().getWebApp().setPlayerVisibility(D, false);
        assertEquals(HIDDEN, run(D, 0, "mapvis get"));
    }

    @Test
    void stoppingWritesTheFile() throws Exception {
        // Deleting the file first means the check below passes only if the stopping listener
        // writes it again.
        Files.delete(FILE);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(null);
        assertTrue(stored().contains(A.toString()) && stored().contains(B.toString()));
    }

    @Test
    void aRefusedNodeStopsOnlyPlayersBelowLevelTwo() throws Exception {
        Permissions.REFUSED.add("dalratec.maptoggle.hide");
        assertThrows(IllegalArgumentException.class, () -> run(E, 0, "maphide"));
        assertEquals(VISIBLE, run(E, 0, "mapvis get"));
        assertFalse(stored().contains(E.toString()));
        // The stub refuses a refused node at every level, so this success shows that level 2
        // admits the command by itself.
        assertEquals("1 [You are now hidden on BlueMap.]", run(E, 2, "maphide"));
        Permissions.REFUSED.clear();
    }

    @Test
    void consoleGetsZero() {
        // A null id gives a source without a player; even at level 4 each command returns 0 and
        // sends no reply.
        for (String command : List.of("maphide", "mapshow", "mapvis get")) assertEquals("0 []", run(null, 4, command));
    }
}
