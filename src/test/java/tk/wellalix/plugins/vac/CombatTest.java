package tk.wellalix.plugins.vac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.Test;

import tk.wellalix.plugins.vac.events.KillAura;
import tk.wellalix.plugins.vac.util.NPC;

class CombatTest extends ServerTest {

    /**
     * For each "A V N": V healed, then N hits of A on V, each after a swing (no swings when N is
     * negative).
     */
    private static List<String> lines(String... specs) {
        List<String> lines = new ArrayList<>();
        for (String spec : specs) {
            String[] s = spec.split(" ");
            int n = Integer.parseInt(s[2]);
            lines.add("set " + s[1] + " health 20");
            for (int i = 0; i < Math.abs(n); i++) {
                if (n > 0) {
                    lines.add("swing " + s[0]);
                }
                lines.add("attack " + s[0] + " " + s[1]);
            }
        }
        return lines;
    }

    // those hits, then a tick so that the flags show; what they printed
    private String hits(String... specs) {
        List<String> lines = lines(specs);
        lines.add("wait 1");
        return run(lines.toArray(new String[0]));
    }

    // server ticks without the real wait (the hit checks read no clock); their output is dropped
    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
        }
    }

    // the lines about one player
    private static String of(String output, String name) {
        return Stream.of(output.split("\n")).filter(l -> l.contains(name + " ")).collect(Collectors.joining("\n"));
    }

    @Test
    void hitSpeedCancelsTheSixteenthHitInASecond() {
        // Hs1 faces +Z (yaw 0), Hs3 -Z: both look at Hs2
        run("join Hs1", "join Hs2", "join Hs3", "move Hs2 0.5 64 2.5", "move Hs3 0.5 64 4.5 180 0");
        String out = hits("Hs1 Hs2 15");
        assertFalse(flagged(out, "HitSpeed"));
        assertFalse(out.contains("[cancelled]"));
        out = hits("Hs3 Hs2 16");
        assertTrue(flagged(out, "HitSpeed"));
        assertEquals(1, out.split("\\[cancelled\\] EntityDamageByEntityEvent Hs3").length - 1);
    }

    @Test
    void hitSpeedCountsOnlyThisSecondAndCanBeTurnedOff() {
        run("join Hr1", "join Hr2", "move Hr2 0.5 64 2.5");
        hits("Hr1 Hr2 15");
        ticks(19); // WAC's per-second task resets the hits
        assertFalse(flagged(hits("Hr1 Hr2 15"), "HitSpeed"));
        WAC.hitspeed = false;
        assertFalse(flagged(hits("Hr1 Hr2 1"), "HitSpeed"));
    }

    @Test
    void rayTraceFlagsAHitOnAPlayerBehind() {
        run("join Rt1", "join Rt2", "join Rt3", "join Rt4", "move Rt2 0.5 64 2.5", "move Rt3 10.5 64 0.5",
                "move Rt4 10.5 64 -1.5");
        String out = hits("Rt1 Rt2 1");
        assertFalse(flagged(out, "RayTrace"));
        assertFalse(out.contains("[cancelled]"));
        out = hits("Rt3 Rt4 1");
        assertTrue(flagged(out, "RayTrace"));
        assertTrue(out.contains("[cancelled] EntityDamageByEntityEvent Rt3"));
        // AntiVelocity passes every hit
        assertFalse(flagged(out, "Velocity"));
    }

    @Test
    void rayTraceNeedsAClearSightWithinFiveBlocks() {
        run("join Rw1", "join Rw2", "move Rw2 0.5 64 2.5", "block 0 65 1 STONE");
        assertTrue(flagged(hits("Rw1 Rw2 1"), "RayTrace"));
        run("block 0 65 1 AIR", "teleport Rw2 0.5 64 6.8");
        assertTrue(flagged(hits("Rw1 Rw2 1"), "RayTrace"));
    }

    @Test
    void autoClickerFlagsTheSameHitsSecondAfterSecond() {
        run("join Ac1", "join Ac2", "move Ac2 0.5 64 2.5 180 0");
        // Ac1 hits 6 times every second, Ac2 6 or 7 times; the check runs at the end of each
        for (int s = 0; s < 18; s++) {
            run(lines("Ac1 Ac2 6", "Ac2 Ac1 " + (6 + s % 2)).toArray(new String[0]));
            ticks(20);
        }
        String out = run("wait 1");
        assertTrue(flagged(of(out, "Ac1"), "AutoClicker"));
        assertFalse(flagged(of(out, "Ac2"), "AutoClicker"));
    }

    @Test
    void abnormalFlagsHitsWithoutASwingBeforeThem() {
        run("join Ab1", "join Ab2", "join Ab3", "move Ab2 0.5 64 2.5", "move Ab3 0.5 64 4.5 180 0");
        String out = hits("Ab1 Ab2 5");
        assertFalse(flagged(out, "Heuristic"));
        assertFalse(out.contains("[broadcast]"), out); // no swing timing without debug
        out = hits("Ab3 Ab2 -5");
        assertTrue(flagged(out, "Heuristic") && out.contains("packet order"));
        assertTrue(out.contains("[cancelled] EntityDamageByEntityEvent Ab3"));
    }

    @Test
    void abnormalFlagsManyHitsWithNothingLivingInSight() {
        // a web ends Abnormal's sight line but not RayTrace's
        run("join Ns1", "join Ns2", "join Ns3", "join Ns4", "move Ns2 0.5 64 2.5", "block 0 65 1 WEB",
                "move Ns3 10.5 64 0.5", "move Ns4 10.5 64 2.5");
        String out = "";
        // 15 hits, then 15 and 1 in the next seconds: the count passes 45
        for (int n : new int[] { 15, 15, 1 }) {
            out += hits("Ns1 Ns2 " + n, "Ns3 Ns4 " + n);
            ticks(19);
        }
        assertTrue(of(out, "Ns1").contains("abnormal combat activity"));
        assertFalse(of(out, "Ns3").contains("abnormal"));
        assertFalse(flagged(out, "RayTrace"));
    }

    @Test
    void killAuraFlagsTwoHitsOnTheHiddenBots() {
        run("join Ka1", "join Ka2", "move Ka2 0.5 64 2.5");
        String out = hits("Ka1 Ka2 1");
        List<NPC> bots = KillAura.check.get(player("Ka1"));
        assertEquals(3, bots.size());
        for (NPC bot : bots) {
            assertTrue(out.contains("[packet to Ka1] NAMED_ENTITY_SPAWN integers=[" + bot.getId() + ","));
            assertTrue(out.contains("[packet to Ka1] ENTITY_TELEPORT integers=[" + bot.getId() + ","));
        }
        assertFalse(out.contains("[packet to Ka2]"));
        // one bot hit, and hits on a player, pass; the second bot hit flags
        String bot = "attack Ka1 " + bots.get(0).getId();
        assertFalse(flagged(run(bot, "swing Ka1", "attack Ka1 Ka2", "wait 1"), "KillAura"));
        assertTrue(flagged(run(bot, "wait 1"), "KillAura"));
        // the bots go after 25 ticks, and hits on them then pass
        ticks(21);
        assertTrue(run("wait 1").contains("[packet to Ka1] ENTITY_DESTROY"));
        assertFalse(flagged(run(bot, bot, "wait 1"), "KillAura"));
    }

    @Test
    void auraDebugReportsSwingToHitOnlyWithDebugSet() throws IOException {
        run("join Ad1", "join Ad2", "move Ad2 0.5 64 2.5");
        assertFalse(run("swing Ad1", "attack Ad1 Ad2").contains("[to Ad1]"));
        // restart with debug set
        Files.write(new File(root, "plugins/VAC/config.yml").toPath(), "debug: true\n".getBytes());
        server = new CraftServer(root);
        server.enablePlugin();
        run("join Ad3", "join Ad4", "move Ad4 0.5 64 2.5");
        // a move between swing and hit is counted
        String out = run("swing Ad3", "move Ad3 0.5 64 0.5", "attack Ad3 Ad4");
        assertTrue(out.matches("(?s).*\\[to Ad3\\] \\d+ms\n.*Packets: 1\n.*"));
        assertFalse(out.contains("Added"));
        // hits with no move after the swing add to the verbose ("Added" from the second on)
        assertTrue(run("swing Ad3", "attack Ad3 Ad4", "swing Ad3", "attack Ad3 Ad4").contains("Added 1"));
        // a hit by a player who never swung has nothing to report
        assertFalse(run("attack Ad4 Ad3").contains("[error]"));
    }
}
