package tk.wellalix.plugins.vac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import tk.wellalix.plugins.vac.events.CheckManager;
import tk.wellalix.plugins.vac.events.WorkEvent;

class StartTest extends ServerTest {

    @Test
    void enableReadsTheSettingsAndRegistersTheListeners() {
        assertTrue(new File(root, "plugins/VAC/config.yml").isFile());
        assertTrue(WAC.chat_protection);
        assertEquals(40, WAC.vl_before_kick);
        // the chat listener is registered and refuses a profane message
        run("join Ann");
        assertTrue(run("chat Ann what the fuck").contains("[cancelled] AsyncPlayerChatEvent Ann"));
    }

    @Test
    void joinMakesTheUserAndQuitClearsTheState() {
        join("Bea");
        assertNotNull(WAC.getUser(player("Bea")));
        assertEquals(0.0, CheckManager.vl.get("Bea"));
        run("move Bea 0.5 64 0.7", "quit Bea");
        assertTrue(WAC.USERS.isEmpty());
        assertFalse(WorkEvent.x.containsKey("Bea"));
    }
}
