/*
 * Starts the server with one player stored as hidden and BlueMap still off. It then checks that
 * each command answers 0 with one error and that the file stays as written. Enabling BlueMap
 * afterwards shows that stored player hidden and another player visible.
 */
package com.dalratec.maptoggle;

import static com.dalratec.maptoggle.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import de.bluecolored.bluemap.api.BlueMapAPI;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class BlueMapAbsentTest {
    @Test
    void commandsFailAndChangeNothing() throws Exception {
        UUID hidden = new UUID(0, 1), other = new UUID(0, 2);
        start("[\"" + hidden + "\"]");
        String error = "0 [error: BlueMap is not available.]";
        assertEquals(error, run(other, 0, "maphide"));
        assertEquals(error, run(hidden, 0, "mapshow"));
        assertEquals(error, run(hidden, 0, "mapvis get"));
        assertEquals("[\"" + hidden + "\"]", stored());
        // The set is unchanged too.
        BlueMapAPI.enable();
        assertEquals(HIDDEN, run(hidden, 0, "mapvis get"));
        assertEquals(VISIBLE, run(other, 0, "mapvis get"));
    }
}
