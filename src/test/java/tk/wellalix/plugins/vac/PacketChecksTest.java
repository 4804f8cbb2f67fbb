package tk.wellalix.plugins.vac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.IntFunction;

import org.junit.jupiter.api.Test;

class PacketChecksTest extends ServerTest {

    /**
     * Runs lines split at ';' and returns what they printed.
     */
    private String exec(String lines) {
        return run(lines.split(";"));
    }

    /**
     * Runs the lines made for i = 1..n and returns what they printed.
     */
    private String loop(int n, IntFunction<String> lines) {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            out.append(exec(lines.apply(i)));
        }
        return out.toString();
    }

    /**
     * Whether the output shows that player flagged for the check.
     */
    private static boolean flagged(String out, String name, String check) {
        return out.contains(" " + name + " is using " + check + " ")
                || out.contains("§f" + name + " §7failed §c" + check + " ");
    }

    private static String turn(String name, double yaw, double pitch) {
        return "move " + name + " 0.5 64 0.5 " + yaw + " " + pitch + ";";
    }

    @Test
    void aimAssistFlagsTheSameYawStepRepeated() {
        join("Ga1", "Ga2");
        // Ga1 turns left 5 degrees a tick, Ga2 by growing steps
        String out = loop(16, i -> turn("Ga1", -5 * i, 0) + turn("Ga2", -i * i, 0) + "wait 1");
        assertFalse(flagged(out, "AimAssist"));
        // the 15th repeat reaches aimassist_count
        out = exec(turn("Ga1", -85, 0) + turn("Ga2", -289, 0) + "wait 1");
        assertTrue(flagged(out, "Ga1", "AimAssist"));
        assertFalse(flagged(out, "Ga2", "AimAssist"));
    }

    @Test
    void aimAssistFlagsAPitchSnapOnlyAfterHalfTheCount() {
        join("Ga3", "Ga4");
        // 8 repeats for Ga3, 7 for Ga4, then both look 45 degrees down without turning
        loop(9, i -> turn("Ga3", -5 * i, 0) + (i < 9 ? turn("Ga4", -5 * i, 0) : "") + "wait 1");
        String out = exec(turn("Ga3", -45, 45) + turn("Ga4", -40, 45) + "wait 1");
        assertTrue(out.contains("Ga3 is using AimAssist (type : c)"));
        assertFalse(flagged(out, "Ga4", "AimAssist"));
    }

    @Test
    void invalidMoveCancelsAMoveTooFarForOneTick() {
        join("Gi1", "Gi2");
        String out = run("move Gi1 5.5 64 0.5", "move Gi2 0.7158 64 0.5", "wait 1");
        assertTrue(flagged(out, "Gi1", "InvalidMove"));
        assertTrue(out.contains("[cancelled] PlayerMoveEvent Gi1"));
        assertEquals(0.5, player("Gi1").getLocation().getX());
        assertFalse(flagged(out, "Gi2", "InvalidMove"));
    }

    @Test
    void invalidMoveAllowsHigherRisesWithFallDistanceOrJumpBoost() {
        join("Gi3", "Gi4", "Gi5");
        run("set Gi4 falldistance 2", "set Gi5 effect JUMP 1");
        // 4 blocks up in one move: over 3 + fall distance
        String out = run("move Gi3 0.5 68 0.5", "move Gi4 0.5 68 0.5", "move Gi5 0.5 68 0.5", "wait 1");
        assertTrue(flagged(out, "Gi3", "InvalidMove"));
        assertFalse(flagged(out, "Gi4", "InvalidMove"));
        assertFalse(flagged(out, "Gi5", "InvalidMove"));
    }

    @Test
    void pingSpoofFlagsMovesThatDoNotMatchTheServerPing() {
        join("Gp1", "Gp2");
        run("set Gp1 ping 5000", "set Gp2 ping 50");
        // moves a tick (50 ms) apart; four mismatches pass (pingspoof_verbose 3)
        String out = loop(5, i -> turn("Gp1", i, 0) + turn("Gp2", i, 0) + "wait 1");
        assertFalse(flagged(out, "PingSpoof"));
        out = exec(turn("Gp1", 6, 0) + turn("Gp2", 6, 0) + "wait 1");
        assertTrue(flagged(out, "Gp1", "PingSpoof"));
        assertTrue(out.contains("[cancelled] PlayerMoveEvent Gp1"));
        assertFalse(flagged(out, "Gp2", "PingSpoof"));
    }

    @Test
    void pingSpoofToleratesPingspoofDifference() {
        join("Gp3", "Gp4");
        // 50 ms between moves: 1350 ms off passes, 1550 ms off flags
        run("set Gp3 ping 1400", "set Gp4 ping 1600");
        String out = loop(6, i -> turn("Gp3", i, 0) + turn("Gp4", i, 0) + "wait 1");
        assertFalse(flagged(out, "Gp3", "PingSpoof"));
        assertTrue(flagged(out, "Gp4", "PingSpoof"));
    }

    @Test
    void timerFlagsTooManyMovesInOneTick() {
        join("Gt1", "Gt2");
        // a fresh TPS sample at 20: Lag's samples outlive the servers of earlier tests
        for (int i = 0; i < 100; i++) {
            server.tick();
        }
        // Gt1 sends 25 moves in one tick, Gt2 one a tick for 25 ticks
        String out = loop(25, i -> turn("Gt1", i, 0));
        out += loop(25, i -> turn("Gt2", i, 0) + "wait 1");
        assertTrue(flagged(out, "Gt1", "TimerB") && out.contains("Timer Speed: 1.05 [2]"));
        assertFalse(flagged(out, "Gt2", "TimerB"));
    }

    @Test
    void timerCountsMovesUntilWacClearsThemEvery300Ticks() {
        // BadPackets and Move would kick these senders first
        WAC.badpackets = WAC.move = false;
        join("Gt3", "Gt4");
        // 19 moves a tick pass TimerB [2]; over 300 since the last clear flag [1]
        String burst = "";
        for (int i = 1; i <= 19; i++) {
            burst += turn("#", i, 0);
        }
        String b = burst;
        String out = loop(10, i -> b.replace("#", "Gt3") + b.replace("#", "Gt4") + "wait 1");
        out += loop(6, i -> b.replace("#", "Gt3") + "wait 1");
        assertTrue(flagged(out, "Gt3", "TimerB") && out.contains("packets/sec"));
        // WAC clears the counts every 300 ticks
        for (int i = 0; i < 300; i++) {
            server.tick();
        }
        out = loop(6, i -> b.replace("#", "Gt4") + "wait 1");
        assertFalse(flagged(out, "Gt4", "TimerB"));
    }

    @Test
    void heuristicsFlagsYawStepsThatNeverRepeat() {
        join("Gh1", "Gh2", "Gh3");
        // steps of 1.5, 2, 2.5 ... degrees: 55 distinct for Gh1, 54 for Gh2; Gh3 turns 1 a tick
        loop(55, i -> turn("Gh1", i + i * (i + 1) / 4.0, 0)
                + (i < 55 ? turn("Gh2", i + i * (i + 1) / 4.0, 0) : "") + turn("Gh3", i, 0) + "wait 1");
        // a new step 5.5 s after joining closes the window
        run("wait 35");
        String out = exec(turn("Gh1", 0, 0) + turn("Gh2", 0, 0) + turn("Gh3", 0, 0) + "wait 1");
        assertTrue(out.contains("Gh1 is using Heuristic P/1"));
        assertFalse(flagged(out, "Gh2", "Heuristic"));
        assertFalse(flagged(out, "Gh3", "Heuristic"));
    }

    @Test
    void sprintNeverFlagsASprintingPlayer() {
        join("Gs1");
        run("set Gs1 sprinting true");
        // sprints forward (yaw 0 faces +Z), then backwards
        String out = loop(12, i -> "move Gs1 0.5 64 " + (0.5 + 0.2806 * (i <= 6 ? i : 12 - i)) + " 0 0;wait 1");
        assertFalse(flagged(out, "Sprint"));
    }

    @Test
    void movePacketRateFlagsThreePacketsATickOfEachKind() {
        // BadPackets would kick these senders first
        WAC.badpackets = false;
        join("Gm1", "Gm2", "Gm3", "Gm4");
        // POSITION (Gm1), LOOK (Gm2), POSITION_LOOK (Gm3) three a tick, Gm4 one a tick, for a second
        String out = loop(63, i -> "move Gm1 0.5 64 " + (0.5 + i / 100.0) + ";" + turn("Gm2", i, 0)
                + "move Gm3 0.5 64 " + (0.5 + i / 100.0) + " " + i + " 0;"
                + (i % 3 == 0 ? turn("Gm4", i, 0) + "wait 1" : ""));
        for (String name : new String[] { "Gm1", "Gm2", "Gm3" }) {
            assertTrue(flagged(out, name, "Move"), name);
        }
        assertFalse(flagged(out, "Gm4", "Move"));
    }
}
