/*
 * Tests the movement checks by replaying moves one tick at a time and looking for flags,
 * cancellations and pull-backs in the output. The helpers rep, walk and jump produce repeated
 * actions, straight paths and vanilla jump arcs. The jump arc uses the same gravity and drag as
 * YMap, so a fair jump matches the tables. Two tests also check the YMap tables directly.
 */
package tk.wellalix.plugins.vac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import tk.wellalix.plugins.vac.util.Settings;
import tk.wellalix.plugins.vac.util.YMap;

class MovementRulesTest extends ServerTest {

    // the line run times over
    private String rep(String line, int times) {
        // Collects the output of every run.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < times; i++) {
            out.append(run(line));
        }
        return out.toString();
    }

    // ticks moves of dy and dz each from where the player stands, a tick apart
    private String walk(String n, double dy, double dz, int ticks) {
        // The start is read once, so every move is absolute from it. For example, dz 0.2 over 3
        // ticks moves to z + 0.2, z + 0.4 and z + 0.6.
        Location l = player(n).getLocation();
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= ticks; i++) {
            // x stays at 0.5, and each move is followed by one tick.
            out.append(run("move " + n + " 0.5 " + (l.getY() + i * dy) + " " + (l.getZ() + i * dz), "wait 1"));
        }
        return out.toString();
    }

    // a jump rising from v, moving dz a tick, until back on the ground
    private String jump(String n, double v, double dz) {
        Location l = player(n).getLocation();
        // y is the ground height and h is the current height, both starting at the player's feet.
        double y = l.getY(), h = y, z = l.getZ();
        StringBuilder out = new StringBuilder();
        do {
            // Rises by v each tick and never goes below the start height. With v = 0.42 the first
            // step is y + 0.42, then v becomes (0.42 - 0.08) * 0.98 = 0.3332.
            h = Math.max(y, h + v);
            v = (v - 0.08) * 0.98;
            z += dz;
            out.append(run("move " + n + " 0.5 " + h + " " + z, "wait 1"));
        } while (h > y);
        return out.toString();
    }

    @Test
    void noSlowDownFlagsTheNinthRightClickOfASecond() {
        join("Ns1", "Ns2");
        // Eight right-clicks are still within the limit.
        rep("use Ns1 air", 8);
        // A ninth click in the same second puts Ns2 over the limit.
        rep("use Ns2 air", 9);
        assertFalse(flagged(walk("Ns1", 0, 0.2, 1), "NoSlowDown"));
        String cheat = walk("Ns2", 0, 0.2, 1);
        assertTrue(flagged(cheat, "NoSlowDown"));
        assertTrue(cheat.contains("[cancelled] PlayerMoveEvent Ns2"));
    }

    @Test
    void clickAndSneakCountsResetEverySecond() {
        join("Rs1");
        rep("use Rs1 air", 9);
        rep("sneak Rs1", 11);
        // 20 ticks make a full second, so both counts are cleared before the walk.
        run("wait 20");
        String out = walk("Rs1", 0, 0.06, 1);
        assertFalse(flagged(out, "NoSlowDown") || flagged(out, "SneakSpeed"));
    }

    @Test
    void hopModifierFlagsASidewaysBoostedJump() {
        join("Hm1", "Hm2");
        // A straight jump up matches the table.
        assertFalse(flagged(jump("Hm1", 0.42F, 0), "Hopmodifier"));
        // The same rise while moving 0.3 a tick sideways is flagged.
        assertTrue(flagged(jump("Hm2", 0.42F, 0.3), "Hopmodifier"));
    }

    @Test
    void jesusFlagsWalkingOnWaterAndPullsDown() {
        join("Je1", "Je2");
        for (int z = 0; z < 5; z++) {
            // Water under z 0 to 4 at y 63, the layer under the feet.
            run("block 0 63 " + z + " STATIONARY_WATER");
        }
        // swimming speed passes, walking speed on the surface does not
        assertFalse(flagged(walk("Je1", 0, 0.1, 12), "Jesus"));
        // 0.2158 a tick stays on the surface and is flagged.
        assertTrue(flagged(walk("Je2", 0, 0.2158, 10), "Jesus"));
        // pulled down into the water, onto its floor
        run("wait 2");
        // After two ticks Je2 is at 63, inside the water.
        assertEquals(63, player("Je2").getLocation().getY());
    }

    @Test
    void fallTimeFlagsMoreThanTwoSecondsInTheAir() {
        join("Ft1", "Ft2");
        // A single move so that Ft1 has been on the ground before its jump.
        walk("Ft1", 0, 0.2, 1);
        // 41 ticks is just over two seconds; Ft1 spends them on the ground and Ft2 in the air at
        // 70.
        run("teleport Ft2 0.5 70 0.5", "wait 41");
        // a jump after 2 s on the ground
        assertFalse(flagged(jump("Ft1", 0.42F, 0), "FallTime"));
        // hovering slowly down after 2 s in the air
        assertTrue(flagged(run("move Ft2 0.5 69.9 0.5", "move Ft2 0.5 69.8 0.5", "wait 1"), "FallTime"));
    }

    @Test
    void sneakSpeedFlagsMovingFastWhileSneaking() {
        join("Sn1", "Sn2");
        run("sneak Sn1", "sneak Sn2");
        // 0.065 a tick is a sneaking pace.
        assertFalse(flagged(walk("Sn1", 0, 0.065, 3), "SneakSpeed"));
        String cheat = walk("Sn2", 0, 0.35, 1);
        assertTrue(flagged(cheat, "SneakSpeed"));
        assertTrue(cheat.contains("[cancelled] PlayerMoveEvent Sn2"));
    }

    @Test
    void sneakSpeedFlagsSprintingAndTheEleventhToggleOfASecond() {
        join("Sr1", "Sr2");
        run("sneak Sr1", "set Sr1 sprinting true");
        // Sprinting while sneaking flags even at a slow pace.
        assertTrue(flagged(walk("Sr1", 0, 0.065, 1), "SneakSpeed"));
        rep("sneak Sr2", 10);
        // Ten toggles in a second are allowed.
        assertFalse(flagged(walk("Sr2", 0, 0.2, 1), "SneakSpeed"));
        run("sneak Sr2");
        // The eleventh toggle flags even a 0.06 step.
        assertTrue(flagged(walk("Sr2", 0, 0.06, 1), "SneakSpeed"));
    }

    @Test
    void webFloatFlagsMovingFastInCobwebAndSendsBack() {
        join("Wf1", "Wf2");
        for (int z = 0; z < 3; z++) {
            // Cobweb at feet height on z 0 to 2.
            run("block 0 64 " + z + " WEB");
        }
        assertFalse(flagged(walk("Wf1", 0, 0.1, 5), "WebFloat"));
        assertTrue(flagged(walk("Wf2", 0, 0.2158, 1), "WebFloat"));
        // back to the last ground position
        assertEquals(0.5, player("Wf2").getLocation().getZ());
    }

    @Test
    void ghostFlagsADeadPlayerWalking() {
        join("Gh1", "Gh2");
        run("die Gh1", "die Gh2");
        // knocked back as it dies
        assertFalse(flagged(walk("Gh1", 0, 0.2, 1), "Ghost"));
        // 0.2 after death passes as knockback, 0.5 does not.
        assertTrue(flagged(walk("Gh2", 0, 0.5, 1), "Ghost"));
    }

    @Test
    void fastLadderFlagsClimbingTooFast() {
        join("Fl1", "Fl2");
        for (int y = 64; y < 68; y++) {
            // Ladders from y 64 to 67 at the player's spot.
            run("block 0 " + y + " 0 LADDER");
        }
        // 0.1176 a tick for six ticks is a normal climb.
        assertFalse(flagged(walk("Fl1", 0.1176, 0, 6), "FastLadder"));
        // 0.2 a tick flags within eight ticks.
        assertTrue(flagged(walk("Fl2", 0.2, 0, 8), "FastLadder"));
    }

    @Test
    void normalMovementsPassesAJumpAndFlagsAHighStep() {
        join("Nm1", "Nm2");
        assertFalse(flagged(jump("Nm1", 0.42F, 0), "NormalMovements"));
        // a slab on a block: 1.5 up in one step
        run("block 0 64 1 STONE", "block 0 65 1 STEP", "move Nm2 0.5 64 0.75");
        // 64 to 65.5 is 1.5 up in one move.
        assertTrue(flagged(run("move Nm2 0.5 65.5 1.05", "wait 1"), "NormalMovements"));
    }

    @Test
    void jumpBoostJumpsAreReadAgainstTheEffectsTable() {
        join("Jb1", "Jb2");
        // Jump Boost II rises from 0.62 for 8 ticks, longer than the table without it; Glide's
        // intercept and InvalidMotion (skipped near a chest) flag it and pull down: off here
        WAC.glide_intercept = false;
        // Only Jb1 gets the effect.
        run("block 2 64 0 CHEST", "set Jb1 effect JUMP 1");
        assertFalse(flagged(jump("Jb1", 0.62F, 0), "NormalMovements"));
        // Without the effect, a 0.62 rise in one tick is flagged.
        assertTrue(flagged(walk("Jb2", 0.62F, 0, 1), "NormalMovements"));
    }

    @Test
    void yMapTablesHoldTheJumpPhysicsPerLevel() {
        for (int level = 0; level <= 2; level++) {
            YMap m = YMap.get(level);
            int tick = 0;
            // Recomputes each table the way YMap builds it, tick by tick.
            for (double v = 0.42F + 0.1 * level; v > 0; v = (v - 0.08) * 0.98) {
                assertEquals(Settings.round(v), m.getSpeed(tick++));
            }
            assertEquals(tick, m.size());
            // Past the last tick the speed reads 0.
            assertEquals(0, m.getSpeed(tick));
        }
        // Level 0 rises 0.42, 0.3332, 0.2481, 0.1648, 0.0831 and 0.0030; the next value is
        // negative, so there are six entries.
        assertEquals(6, YMap.get(0).size());
        assertEquals(0.3332, YMap.get(0).getSpeed(1));
        assertEquals(0.62, YMap.get(2).getSpeed(0));
        // Only levels 0 to 2 have tables.
        assertNull(YMap.get(3));
    }

    @Test
    void repeatedFlagsTheEighthGroundMoveWithJumpVelocity() {
        join("Re1", "Re2");
        // Nine flat moves never trip the rule.
        assertFalse(flagged(walk("Re1", 0, 0.2, 9), "Repeated"));
        // a jump's velocity kept on the ground (moves alone give -0.0784 there)
        String cheat = "";
        for (int i = 1; i <= 8; i++) {
            // The velocity is set before every move, so each ground move carries a jump's upward
            // speed.
            cheat += run("set Re2 velocity 0 0.42 0", "move Re2 0.5 64 " + (0.5 + i * 0.2), "wait 1");
        }
        // The eighth such move is flagged.
        assertTrue(flagged(cheat, "Repeated"));
    }
}
