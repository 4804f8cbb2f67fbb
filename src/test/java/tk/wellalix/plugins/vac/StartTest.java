package tk.wellalix.plugins.vac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import tk.wellalix.plugins.vac.checks.movement.FallTime;
import tk.wellalix.plugins.vac.checks.movement.Speed;
import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.emo.UserManager;
import tk.wellalix.plugins.vac.events.CheckManager;
import tk.wellalix.plugins.vac.events.ExemptionEvent;
import tk.wellalix.plugins.vac.events.PlayerViolationEvent;
import tk.wellalix.plugins.vac.events.WorkEvent;

/**
 * The start, the per-player state, and what a flag does. Head is the flag used: it reads the pitch
 * the player already has, and leaves the move standing.
 */
class StartTest extends ServerTest {

    // a move while looking past straight down: from the second one on, each flags Head
    private String lookDown(String name) {
        return run("move " + name + " 0.5 64 0.5 0 95", "wait 1");
    }

    @Test
    void enableReadsTheSettingsAndRegistersTheListeners() {
        assertTrue(new File(root, "plugins/VAC/config.yml").isFile());
        assertTrue(WAC.chat_protection);
        assertEquals(40, WAC.vl_before_kick);
        assertEquals(1000, WAC.exemption_time);
        // the chat listener is registered and refuses a profane message
        run("join Ann");
        assertTrue(run("chat Ann what the fuck").contains("[cancelled] AsyncPlayerChatEvent Ann"));
    }

    @Test
    void joinMakesTheUserAndQuitClearsTheState() {
        join("Bea");
        assertNotNull(WAC.getUser(player("Bea")));
        Data first = WAC.getInstance().getUserManager().getUser(player("Bea").getUniqueId());
        assertEquals(0.0, CheckManager.vl.get("Bea"));
        assertFalse(run("move Bea 0.5 64 0.7", "quit Bea").contains("[error]"));
        assertTrue(WAC.USERS.isEmpty());
        assertFalse(WorkEvent.x.containsKey("Bea"));
        assertFalse(FallTime.time.containsKey("Bea"));
        // a rejoin leaves one Data, a new one
        run("join Bea");
        assertEquals(1, UserManager.Users.stream().filter(d -> d.getUUID().equals(first.getUUID())).count());
        assertNotSame(first, WAC.getInstance().getUserManager().getUser(first.getUUID()));
    }

    @Test
    void checksWaitAfterJoinTeleportAndDamageButNotAfterAFall() {
        run("join Cid", "join Cy", "perm Cy vagmemes.bypass true");
        lookDown("Cid");
        assertFalse(flagged(lookDown("Cid"), "Head"));
        run("wait 21");
        assertTrue(flagged(lookDown("Cid"), "Head"));
        // a bypass holder is not checked
        lookDown("Cy");
        assertFalse(flagged(lookDown("Cy"), "Head"));
        run("damage Cid FALL 1");
        assertTrue(flagged(lookDown("Cid"), "Head"));
        run("damage Cid ENTITY_ATTACK 1");
        lookDown("Cid");
        assertFalse(flagged(lookDown("Cid"), "Head"));
        run("wait 21", "teleport Cid 0.5 64 0.5");
        lookDown("Cid");
        assertFalse(flagged(lookDown("Cid"), "Head"));
        // a fast fall is tracked until a move that is not one
        run("teleport Cid 0.5 70 0.5", "set Cid falldistance 4", "set Cid velocity 0 -0.7 0", "move Cid 0.5 69 0.5");
        assertTrue(ExemptionEvent.falling.contains(player("Cid").getUniqueId()));
        run("move Cid 0.5 69 0.5");
        assertFalse(ExemptionEvent.falling.contains(player("Cid").getUniqueId()));
    }

    @Test
    void legitMovesLowerTheViolationLevel() {
        WAC.decrese_violation = true;
        join("Dan");
        CheckManager.registervl("Dan", 1.0);
        run("move Dan 0.5 64 0.7", "wait 1", "move Dan 0.5 64 0.9");
        assertEquals(1.0 - 2 * WAC.decrese_amount, CheckManager.vl.get("Dan"), 1e-9);
    }

    @Test
    void workEventKeepsTheLastGroundPositionAndTheFallTimer() {
        join("Eli");
        run("teleport Eli 10.5 64 10.5");
        assertTrue(FallTime.time.containsKey("Eli"));
        // a move stores where the player stood, when that was on ground
        run("move Eli 11.5 64 10.5", "move Eli 12.5 64 10.5");
        assertEquals(11.5, WorkEvent.x.get("Eli"));
        assertEquals(64.0, WorkEvent.y.get("Eli"));
        // none is stored while in the air
        run("move Eli 12.5 70 10.5 air", "move Eli 13.5 70 10.5 air");
        assertEquals(12.5, WorkEvent.x.get("Eli"));
        long before = System.currentTimeMillis();
        run("die Eli", "respawn Eli");
        assertTrue(FallTime.time.get("Eli") <= before - 9000);
        assertFalse(Speed.mill.containsKey("Eli"));
        run("wait 21");
        assertEquals(0.5, WorkEvent.x.get("Eli"));
    }

    @Test
    void flagsTellTheConsoleThenStaffThenKick() {
        WAC.decrese_violation = false;
        join("Fay", "Staff", "Pat");
        run("op Staff true");
        lookDown("Fay");
        String first = lookDown("Fay");
        assertTrue(first.contains("[ Heuristic-Data ]") && !first.contains("[to Staff]"));
        lookDown("Fay");
        // the third flag reaches the notify level from an even level: ops and the console are told
        String third = lookDown("Fay");
        assertTrue(third.contains("[to Staff]") && third.contains("[console]") && !third.contains("[to Pat]"));
        assertEquals(3.0, CheckManager.vl.get("Fay"));
        CheckManager.registervl("Fay", WAC.vl_before_kick - 1);
        String kicked = lookDown("Fay");
        assertTrue(kicked.contains("[kick Fay]") && kicked.contains("[broadcast] [Vagmemes]"));
        run("wait 1");
        assertEquals(null, player("Fay"));
    }

    @Test
    void aCancelledViolationEventStopsTheFlagAndWhatItDoes() {
        List<PlayerViolationEvent> events = new ArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void veto(PlayerViolationEvent e) {
                events.add(e);
                e.setCancelled(true);
            }
        }, WAC.getInstance());
        join("Gus", "Hal");
        lookDown("Gus");
        assertFalse(flagged(lookDown("Gus"), "Head"));
        // each event keeps its own player, though a later one is raised for another
        lookDown("Hal");
        lookDown("Hal");
        assertEquals("Gus", events.get(0).getPlayerName());
        assertEquals("Hal", events.get(events.size() - 1).getPlayerName());
        assertEquals(0.0, CheckManager.vl.get("Gus"));
        // a fast sneak, the 16th hit in a second, a placement behind: none is cancelled
        run("sneak Gus", "move Hal 0.5 64 2.5");
        String out = run("move Gus 0.5 64 1.0", "place Gus 0 64 -1 STONE 0 63 -1");
        for (int i = 0; i < 16; i++) {
            out += run("attack Gus Hal");
        }
        assertFalse(out.contains("[cancelled]"), out);
    }
}
