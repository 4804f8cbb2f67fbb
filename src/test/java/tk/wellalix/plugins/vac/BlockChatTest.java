/*
 * Integration tests that drive the simulated server with script lines (join, place, click, regen,
 * chat, cmd, wait). They check the printed output for flag messages, staff notices and cancelled
 * events, and they check block types and health afterwards. They cover Expand, Scaffold,
 * inventory, Regen, FakeFall, chat protection, /vagdebug, //calc, op-key confirmation and vetoed
 * violation events. Some tests set static WAC and WorkEvent flags directly, and these values carry
 * over to later tests.
 */
package tk.wellalix.plugins.vac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import tk.wellalix.plugins.vac.events.PlayerViolationEvent;
import tk.wellalix.plugins.vac.events.WorkEvent;

class BlockChatTest extends ServerTest {

    // a placement against (0 65 2), in sight of a player at spawn looking ahead
    private static String place(String name, int x, int y, int z) {
        // The first three numbers are the new block's position. The last three are the block it is
        // placed against.
        return "place " + name + " " + x + " " + y + " " + z + " STONE 0 65 2";
    }

    /**
     * The name only picks the world; any player in that world gives the same answer.
     */
    private Material type(String name, int x, int y, int z) {
        return player(name).getWorld().getBlockAt(x, y, z).getType();
    }

    @Test
    void expandFlagsFastAirPlacementsAndCancelsFarOnes() {
        join("Ge1", "Ge2", "Ge3");
        // three air placements within 1.25 s are too fast, but kept
        String out = run(place("Ge1", 1, 65, 1), place("Ge2", 5, 66, 0), place("Ge2", 5, 66, 1),
                place("Ge2", 5, 66, 2), "wait 26");
        // Three placements by Ge2 in the same tick trip the speed rule.
        assertTrue(out.contains("Ge2 §7failed §cExpand §7tried to place blocks to fast"), out);
        // Placements flagged for speed are not cancelled.
        assertFalse(out.contains("[cancelled]"), out);
        // a placement that finds the first one 1.25 s old counts again from itself
        out = run(place("Ge3", 5, 66, 20), "wait 26", place("Ge3", 5, 66, 21), "wait 26", place("Ge3", 5, 66, 22),
                place("Ge3", 5, 66, 23), place("Ge3", 5, 66, 24), "wait 1");
        // Each 26-tick gap is 1.3 s at 20 ticks a second, so placements 21 and 22 each start the
        // count again. Then 22, 23 and 24 come together and the third of them flags.
        assertTrue(out.contains("Ge3 §7failed §cExpand §7tried to place blocks to fast"), out);
        // Ge1 places over air next to itself, Ge2 five blocks away; both are too fast as well
        List<String> lines = new ArrayList<>();
        // Eight rounds of z from 3 to 10, alternating the two players, all within one tick.
        for (int z = 3; z <= 10; z++) {
            lines.add(place("Ge1", 1, 65, 1));
            lines.add(place("Ge2", 5, 66, z));
        }
        out = run(lines.toArray(new String[0]));
        // Ge1 places next to itself, so neither the reach rule nor any event line about Ge1 shows
        // up.
        assertFalse(out.contains("Ge1 §7failed §cExpand §7tried to place blocks out") || out.contains("Event Ge1"), out);
        // the 8th far placement that reaches the distance rule is cancelled
        assertTrue(out.contains("Ge2 §7failed §cExpand §7tried to place blocks out of reach"), out);
        // The first "[cancelled]" in the output is Ge2's last one, so nothing was cancelled before
        // it and Ge2 has exactly one.
        assertEquals(out.indexOf("[cancelled]"), out.lastIndexOf("[cancelled] BlockPlaceEvent Ge2"), out);
        // The eighth far placement is z = 10 (3 + 7), so z = 9 still got its stone and z = 10
        // stays air.
        assertEquals(Material.STONE, type("Ge1", 5, 66, 9));
        assertEquals(Material.AIR, type("Ge1", 5, 66, 10));
    }

    @Test
    void scaffoldFlagsAPlacementAgainstABlockOutOfSight() {
        // The trailing 0 60 are yaw and pitch, so Gs1 looks steeply down at the block in front of
        // its feet.
        run("join Gs1", "join Gs2", "move Gs1 0.5 64 0.5 0 60");
        // Gs1 looks down at (0 63 1) and places on it; Gs2 looks ahead and places behind itself
        String out = run("place Gs1 0 64 1 STONE 0 63 1", "place Gs2 0 64 -1 STONE 0 63 -1", "wait 1");
        // Gs1 placed on a block it can see, so it is neither flagged nor cancelled.
        assertFalse(out.contains("Gs1 is using") || out.contains("Event Gs1"), out);
        assertTrue(flagged(out, "Scaffold") && out.contains("[cancelled] BlockPlaceEvent Gs2"), out);
        // Gs1's block stays placed.
        assertEquals(Material.STONE, type("Gs2", 0, 64, 1));
        // Gs2's placement behind itself was undone.
        assertEquals(Material.AIR, type("Gs2", 0, 64, -1));
    }

    @Test
    void scaffoldFlagsOnlyWhileItsToggleIsOn() {
        run("join Gs3");
        // The toggle is read on each placement, so this one is let through unexamined.
        WAC.scaffold = false;
        String out = run("place Gs3 0 64 -1 STONE 0 63 -1", "wait 1");
        assertFalse(flagged(out, "Scaffold") || out.contains("[cancelled]"), out);
        // Turned back on before the second placement; later tests in this class rely on it being
        // on.
        WAC.scaffold = true;
        out = run("place Gs3 1 64 -1 STONE 1 63 -1", "wait 1");
        assertTrue(flagged(out, "Scaffold") && out.contains("[cancelled] BlockPlaceEvent Gs3"), out);
        assertEquals(Material.AIR, type("Gs3", 1, 64, -1));
    }

    @Test
    void inventoryClickFlagsRapidClicksToStaffAndCancelsThem() {
        join("Gi1", "Gi2", "Gi3");
        // Gi1 clicks 200 ms apart
        String out = run("perm Gi3 vagmemes.notify true", "click Gi1", "wait 4", "click Gi1", "click Gi2");
        // Gi1's two clicks are 4 ticks (200 ms) apart and Gi2's first click has nothing before it,
        // so neither counts as rapid.
        assertFalse(out.contains("failed") || out.contains("[cancelled]"), out);
        // two more at once: one of them comes too soon or at the same gap
        out = run("click Gi2", "click Gi2");
        // Only Gi3 holds vagmemes.notify, so the staff notice goes to Gi3.
        assertTrue(out.contains("[to Gi3] §7[§cVagmemes§7] §fGi2 §7failed §cInventoryClick"), out);
        assertTrue(out.contains("[cancelled] InventoryClickEvent Gi2"), out);
    }

    @Test
    void inventoryWalkFlagsAClickWhileSprintingOrSneaking() {
        join("Gw1", "Gw2", "Gw3");
        // Sprinting and sneaking are set before the clicks so that the clicks happen while moving.
        String out = run("set Gw2 sprinting true", "set Gw3 sneaking true", "click Gw1", "click Gw2", "click Gw3");
        assertFalse(out.contains("Gw1 §7failed") || out.contains("Event Gw1"), out);
        for (String name : new String[] { "Gw2", "Gw3" }) {
            assertTrue(out.contains(name + " §7failed §cInventoryWalk"), out);
            assertTrue(out.contains("[cancelled] InventoryClickEvent " + name), out);
        }
    }

    @Test
    void regenFlagsASatiatedRegainSoonerThanThreeSeconds() {
        join("Gr1", "Gr2");
        // Both go from 10 to 11. Then 20 ticks (one second) pass, which is less than the three
        // seconds needed.
        run("set Gr1 health 10", "set Gr2 health 10", "regen Gr1 1 SATIATED", "regen Gr2 1 SATIATED", "wait 20");
        String out = run("regen Gr2 1 SATIATED");
        assertTrue(flagged(out, "Regen") && out.contains("[cancelled] EntityRegainHealthEvent Gr2"), out);
        // 11, not 12: the cancelled regain added nothing.
        assertEquals(11.0, player("Gr2").getHealth());
        // other reasons and amounts over 1 are not examined; Gr1's next comes after 3 s
        out = run("regen Gr2 1 MAGIC", "regen Gr2 2 SATIATED", "wait 41", "regen Gr1 1 SATIATED");
        // The MAGIC regain and the amount of 2 are not examined.
        assertFalse(out.contains("failed") || out.contains("[cancelled]"), out);
        // Gr1's second regain comes 20 + 41 = 61 ticks after its first, just over three seconds,
        // so it is allowed: 11 + 1 = 12.
        assertEquals(12.0, player("Gr1").getHealth());
    }

    @Test
    void fallDamageIsNeverFlaggedAsFakeFall() {
        run("join Gf1");
        String out = run("damage Gf1 FALL 4", "damage Gf1 FALL 4");
        assertFalse(flagged(out, "FakeFall") || out.contains("[cancelled]"), out);
        // Both hits landed: 20 less 4 twice.
        assertEquals(12.0, player("Gf1").getHealth());
    }

    // the warning was sent to the player and the message refused
    private static void refused(String out, String name, String warning) {
        // The warning is sent to the sender alone and must match the plugin's text exactly.
        assertTrue(out.contains("[to " + name + "] §7* §4[VAGSPAM] §fPlease " + warning), out);
        assertTrue(out.contains("[cancelled] AsyncPlayerChatEvent " + name), out);
    }

    @Test
    void chatProtectionRefusesCapitalsProfanityRepeatsLinksAndFloods() {
        run("join Gc1", "join Gc2", "join Gc3", "join Gc4", "join Gc5");
        // The nanoTime suffix keeps the text from matching an earlier message, so only Gc4's copy
        // counts as a repeat.
        String text = "good game " + System.nanoTime();
        String out = run("chat Gc1 " + text);
        assertTrue(out.contains("[broadcast] <Gc1> " + text) && !out.contains("[cancelled]"), out);
        // Gc1's second message comes right after its first, so it is refused for speed.
        refused(run("chat Gc1 see you"), "Gc1", "slow down!");
        refused(run("chat Gc2 GOOD GAME GC2"), "Gc2", "reduce the number of capital letters");
        refused(run("chat Gc3 oh shit"), "Gc3", "do not send messages which include profanity");
        // Gc4 sends Gc1's text, so the repeat rule matches across players.
        refused(run("chat Gc4 " + text), "Gc4", "do not repeat a message");
        refused(run("chat Gc5 www.vac-test.net"), "Gc5", "remove all links");
    }

    @Test
    void vagdebugTogglesDebugModeOnlyForHolders() {
        run("join Gd1", "join Gd2", "op Gd1 true");
        // The flag is static and shared; the test toggles it twice so it ends as it started.
        boolean before = WorkEvent.debug;
        // A non-op's /vagdebug is cancelled and leaves debug unchanged.
        assertTrue(run("cmd Gd2 /vagdebug").contains("[cancelled] PlayerCommandPreprocessEvent Gd2"));
        assertEquals(before, WorkEvent.debug);
        assertTrue(run("cmd Gd1 /vagdebug").contains("[to Gd1] §"));
        assertEquals(!before, WorkEvent.debug);
        run("cmd Gd1 /vagdebug");
        assertEquals(before, WorkEvent.debug);
    }

    @Test
    void calcForKicksOnlyWhileChatProtectionIsOn() {
        run("join Gk1", "join Gk2", "join Gk3");
        // Only a //calc containing "for" kicks; a plain expression runs as a normal command.
        String out = run("cmd Gk1 //calc for x", "cmd Gk2 //calc 2*3");
        assertTrue(out.contains("[kick Gk1] §bKicked for hacking"), out);
        assertTrue(out.contains("[cancelled] PlayerCommandPreprocessEvent Gk1"), out);
        assertTrue(out.contains("[command] Gk2 issued server command: //calc 2*3") && !out.contains("kick Gk2"), out);
        WAC.chat_protection = false;
        out = run("cmd Gk3 //calc for x");
        // With chat protection off, the same line runs as an ordinary command.
        assertTrue(out.contains("[command] Gk3 issued server command: //calc for x") && !out.contains("kick"), out);
    }

    private static String key(String out) {
        // The key is the first whitespace-separated word after "Please type " (12 characters).
        return out.substring(out.indexOf("Please type ") + 12).split("\\s")[0];
    }

    @Test
    void anOpsOpCommandNeedsAKeyThatRunsItFromTheConsole() throws Exception {
        run("join Gb1", "op Gb1 true");
        // Even an op's /op is held back until a key confirms it.
        String out = run("cmd Gb1 /op Al");
        assertTrue(out.contains("[cancelled] PlayerCommandPreprocessEvent Gb1"), out);
        // a wrong key resets, so the old one no longer works
        out = run("cmd Gb1 /nope", "cmd Gb1 " + key(out));
        // Any other command in between counts as a wrong key and invalidates the pending one.
        assertTrue(out.contains("[to Gb1] §cWrong key!, Key reset") && !out.contains("[dispatch]"), out);
        // A fresh key from /deop, typed straight back, runs the command through the console.
        out = run("cmd Gb1 " + key(run("cmd Gb1 /deop Al")));
        assertTrue(out.contains("[dispatch] deop Al"), out);
        // Every accepted key is written to the plugin folder's log.txt.
        File log = new File(root, "plugins/VAC/log.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .contains("Gb1 key just got accepted and the command (/deop Al) was executed"));
    }

    @Test
    void aCancelledViolationEventStopsInventoryAndRegenChecks() {
        Set<String> vetoed = new HashSet<>();
        // The listener vetoes every violation event and records its cheat type.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void veto(PlayerViolationEvent e) {
                vetoed.add(e.getCheatType());
                e.setCancelled(true);
            }
        }, WAC.getInstance());
        join("Gv1", "Gv2", "Gv3");
        // Three clicks at once for Gv1, one click by sprinting Gv2, and two quick regains for Gv3
        // each raise one check.
        String out = run("click Gv1", "click Gv1", "click Gv1", "set Gv2 sprinting true", "click Gv2",
                "regen Gv3 1", "regen Gv3 1", "wait 1");
        // Exactly these three cheat types were raised, and all of them were vetoed.
        assertEquals(new HashSet<>(Arrays.asList("INVENTORYCLICK", "INVENTORYWALK", "REGEN")), vetoed);
        // A vetoed violation prints no flag and leaves the game event uncancelled.
        assertFalse(out.contains("failed") || out.contains("[cancelled]"), out);
    }
}
