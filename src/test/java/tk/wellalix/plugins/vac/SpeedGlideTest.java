package tk.wellalix.plugins.vac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import tk.wellalix.plugins.vac.events.CheckManager;

/**
 * Speed, BadPackets, Glide, NoFall, Travel, Head and InvalidMotion on moves, and the cancel type
 * CheckManager applies to each flag.
 */
class SpeedGlideTest extends ServerTest {

    // the rises of a vanilla jump, tick by tick up to its top
    private static final double[] JUMP = new double[6];

    static {
        double v = 0.41999998688697815;
        for (int i = 0; i < JUMP.length; i++, v = (v - 0.08) * 0.98) {
            JUMP[i] = v;
        }
    }

    /** Joined players, each with a first move at spawn so they rest on the ground. */
    private void ready(String... names) {
        join(names);
        for (String name : names) {
            run("move " + name + " 0.5 64 0.5");
        }
    }

    /** A move a tick, each by dx, dz and the next dy; returns what they printed. */
    private String go(String name, double dx, double dz, double... dys) {
        StringBuilder out = new StringBuilder();
        for (double dy : dys) {
            Location l = player(name).getLocation();
            out.append(run("move " + name + " " + (l.getX() + dx) + " " + (l.getY() + dy) + " " + (l.getZ() + dz),
                    "wait 1"));
        }
        return out.toString();
    }

    private double y(String name) {
        return player(name).getLocation().getY();
    }

    @Test
    void speedFlagsAGroundMoveFasterThanSprinting() {
        ready("Gl1", "Gl2");
        assertFalse(flagged(go("Gl1", 0.2806, 0, new double[5]), "Speed"));
        assertTrue(flagged(go("Gl2", 0.5, 0, 0), "Speed"));
    }

    @Test
    void speedAllowsMoreUnderABlockAndOnIceAndLessWhileBlocking() {
        for (int x = 0; x < 3; x++) {
            run("block " + x + " 66 3 STONE", "block " + x + " 63 6 ICE");
        }
        run("join Gl3", "join Gl4", "teleport Gl3 0.5 64 3.5", "teleport Gl4 0.5 64 6.5");
        join("Gl5");
        run("set Gl5 sprinting true", "set Gl5 blocking true");
        assertFalse(flagged(go("Gl3", 0.5, 0, 0, 0), "Speed"));
        assertFalse(flagged(go("Gl4", 0.5, 0, 0, 0), "Speed"));
        assertTrue(flagged(go("Gl5", 0.2806, 0, 0), "Speed"));
    }

    @Test
    void badPacketsKicksAFloodOfMovesButNotAMoveATick() {
        ready("Gl6", "Gl7", "Gl8", "Gl25");
        // a high ping lets more moves over the limit pass unflagged (type b), so the flood
        // reaches the verdict a second on; PingSpoof would flag that ping first
        WAC.pingspoof = false;
        run("set Gl6 ping 5000");
        long start = System.currentTimeMillis();
        String[] flood = new String[120];
        Arrays.fill(flood, "move Gl6 0.5 64 0.5");
        run(flood);
        String out = "";
        while (System.currentTimeMillis() - start < 1000) {
            out += go("Gl7", 0.2158, 0, 0); // a move a tick
        }
        out += run("move Gl6 0.5 64 0.5", "wait 1");
        assertTrue(out.contains("[kick Gl6] §bKicked for hacking, confidence : "));
        assertTrue(out.contains("[broadcast] [Vagmemes] §7Gl6 got kicked for §2hacking§7, confidence : "));
        assertFalse(out.contains("Gl7 is using BadPackets") || out.contains("Gl7 §7failed §cBadPackets"));
        // at ping 0 and 20 TPS, past 41 moves over the limit flag at once (type b)
        Arrays.fill(flood, "move Gl8 0.5 64 0.5");
        run(Arrays.copyOf(flood, 58));
        assertTrue(flagged(run("wait 1"), "BadPackets"));
        // the first of those flags adds one level, at a higher ping as at ping 0
        run("set Gl25 ping 500");
        for (int i = 0; i < 100 && CheckManager.vl.get("Gl25") == 0; i++) {
            run("move Gl25 0.5 64 0.5");
        }
        assertEquals(1.0, CheckManager.vl.get("Gl25"));
    }

    @Test
    void glideFlagsRisingOnAfterAJumpAndPullsTheGliderDown() {
        ready("Gl9", "Gl10");
        assertFalse(flagged(go("Gl9", 0, 0, JUMP), "Glide"));
        assertTrue(flagged(go("Gl10", 0, 0, JUMP[0], 0.3, 0.3, 0.3), "Glide"));
        // PULLDOWN: from 65.32 a block a tick, down to the ground
        assertEquals(64.32, y("Gl10"), 1e-6);
        run("wait 2");
        assertEquals(64, y("Gl10"));
        assertTrue(player("Gl10").isOnGround());
        assertFalse(CheckManager.taskID.containsKey("Gl10")); // the task ended on the ground
        // level over a hole: standing on its edge passes, hovering inside it flags
        run("block 8 63 0 AIR", "join Gl23", "teleport Gl23 8.5 64 1.5", "wait 21");
        assertFalse(flagged(go("Gl23", 0, -0.2, 0, 0, 0, 0), "Glide"));
        assertFalse(flagged(go("Gl23", 0, 0, 0), "Glide"));
        assertFalse(flagged(go("Gl23", 0, -0.35, 0), "Glide"));
        assertTrue(go("Gl23", 0, 0, 0).contains("Gl23 is using Glide tried to float(hover)"));
    }

    @Test
    void noFallHurtsAndHoldsBackAWholeBlockStepUp() {
        ready("Gl11", "Gl12");
        assertFalse(flagged(go("Gl11", 0, 0, JUMP[0]), "NoFall"));
        String out = go("Gl12", 0, 0, 1);
        assertTrue(flagged(out, "NoFall"));
        // EVENT: the move is cancelled; the check hurt him by 7 + fall distance 0 + 1
        assertTrue(out.contains("[cancelled] PlayerMoveEvent Gl12"));
        assertEquals(64, y("Gl12"));
        assertEquals(12, player("Gl12").getHealth());
        assertEquals(20, player("Gl11").getHealth());
    }

    @Test
    void travelFlagsOneMoveFarFromTheLastGroundButNotSprintingThere() {
        ready("Gl13", "Gl14");
        assertFalse(flagged(go("Gl13", 0.2806, 0, new double[17]), "Travel"));
        assertTrue(flagged(go("Gl14", 4.77, 0, 0), "Travel"));
    }

    @Test
    void headFlagsAPitchPast90AndLetsTheMoveStand() {
        ready("Gl15", "Gl16");
        run("move Gl15 0.5 64 0.5 0 90", "move Gl16 0.5 64 0.5 0 -95");
        // the check reads the pitch the player has, so the next move shows it
        assertFalse(flagged(go("Gl15", 0, 0.2, 0), "Head"));
        assertTrue(flagged(go("Gl16", 0, 0.2, 0), "Head"));
        // NOTHING: the move stands
        assertEquals(0.7, player("Gl16").getLocation().getZ(), 1e-9);
    }

    @Test
    void invalidMotionFlagsAJumpTooFastSideways() {
        ready("Gl17", "Gl18");
        assertFalse(flagged(go("Gl17", 0, 0, JUMP), "InvalidMotion"));
        assertTrue(flagged(go("Gl18", 0, 0.5, JUMP[0], JUMP[1]), "InvalidMotion"));
        // after a level move in the air, a rise as fast as the velocity is held to the limit
        run("join Gl24", "teleport Gl24 0.5 64.5 3.5", "wait 21", "move Gl24 0.5 64.5 3.5");
        run("set Gl24 velocity 0 0.25 0");
        assertTrue(flagged(run("move Gl24 0.5 64.75 4.1", "wait 1"), "InvalidMotion"));
    }

    @Test
    void invalidMotionSkipsThatJumpBesideLiquidOrAChest() {
        run("block -1 64 0 WATER", "block 2 64 6 CHEST", "join Gl21", "join Gl22", "teleport Gl22 0.5 64 6.5",
                "wait 21");
        for (String name : new String[] { "Gl21", "Gl22" }) {
            go(name, 0, 0, 0);
            assertFalse(flagged(go(name, 0, 0.5, JUMP[0], JUMP[1]), "InvalidMotion"), name);
        }
    }

    @Test
    void pullDown2SendsAWebFloaterBackToTheLastGround() {
        // webs in the air: feet at y 66 stand in them with air below
        run("block 0 66 0 WEB", "block 0 66 1 WEB", "join Gl19", "join Gl20", "teleport Gl19 0.5 66 0.5",
                "teleport Gl20 0.5 66 0.5", "wait 21");
        assertFalse(flagged(go("Gl19", 0, 0.1, 0), "WebFloat"));
        assertEquals(66, y("Gl19"));
        assertTrue(flagged(go("Gl20", 0, 0.3, 0), "WebFloat"));
        // PULLDOWN2: back where he last stood, at spawn
        Location l = player("Gl20").getLocation();
        assertEquals("0.5 64.0 0.5", l.getX() + " " + l.getY() + " " + l.getZ());
    }
}
