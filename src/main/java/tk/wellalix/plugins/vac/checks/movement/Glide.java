/*
 * Runs a series of vertical-movement tests on each move and returns the first one that fires:
 * glide, fast fall, irregular Y steps, a height limit, hovering, intercept, ground spoofing,
 * experimental float, slow fall and a falling-deceleration comparison. The fly map holds a
 * per-player reference height. It is registered on first sight, then reset on solid ground, while
 * descending over air, while flying or on death, and lowered by two after a hover hit. The
 * height-limit and hover tests compare the current Y against that reference, so the order of the
 * resets between them changes which moves flag. user.oldY carries the previous Y difference from
 * one call to the next for the final deceleration test.
 */
package tk.wellalix.plugins.vac.checks.movement;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.events.CheckManager;
import tk.wellalix.plugins.vac.events.WorkEvent;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

/**
 * Glide detector class.
 *
 */
public class Glide extends MoveCheck {
    /**
     * Player name to reference Y used by the height-limit and hover tests; it is static, so it is
     * shared by every Glide instance.
     */
    private static HashMap<String, Double> fly = new HashMap<String, Double>();

    public static final CheckResult PASS = new CheckResult(false, CheckType.GLIDE, "");

    /**
     * Flagged moves are cancelled by pulling the player down.
     */
    public Glide() {
        super(CheckType.GLIDE);
        cancelType = CancelType.PULLDOWN;
    }

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        // Debug output goes to every online player and runs before the bypass check, so exempt
        // players are still reported.
        if (WAC.debug || WorkEvent.debug) {
            Bukkit.broadcastMessage("§7----------------------------------");
            Bukkit.broadcastMessage("§9Velocity-Y §f" + user.getPlayer().getVelocity().getY());
            if (user.getPlayer().getFallDistance() > 0) {
                Bukkit.broadcastMessage("§9FallDistance §f" + user.getPlayer().getFallDistance());
            }
            Bukkit.broadcastMessage("§9Air-Ticks §f" + user.ticksUp);
            Bukkit.broadcastMessage("§9PreAir-Ticks §f" + user.oldTicksUp);
            if (distance.getXDifference() > 0)
                Bukkit.broadcastMessage("§9X-Difference §f" + distance.getXDifference());
            // The 0.0784 Y difference is skipped in the debug output.
            if ((distance.getYDifference() != 0) && (distance.getYDifference() != 0.0784))
                Bukkit.broadcastMessage("§9Y-Difference §f" + distance.getYDifference());
            if (distance.getZDifference() > 0)
                Bukkit.broadcastMessage("§9Z-Difference §f" + distance.getZDifference());
            Bukkit.broadcastMessage("§9onGround Vanilla §f" + user.getPlayer().isOnGround());
            // Reads FallTime's grounded timestamp, so this line appears only after FallTime has
            // seen this player.
            if (FallTime.time.containsKey(user.getPlayer().getName())) {
                Bukkit.broadcastMessage("§9Airtime §f" + FallTime.time.get(user.getPlayer().getName()));
            }
            Bukkit.broadcastMessage("§7----------------------------------");
        }

        // Bypass returns before any fly-map registration, so exempt players never get a reference
        // height.
        if (PermissionUtil.hasBypassPermission(user)) {
            return PASS;
        }

        // glide
        if ((distance.getYDifference() < 0.185) && (user.getPlayer().getFallDistance() > 9) && WAC.glide_tim) {
            // Fires for a fall distance over 9 while the per-move Y difference stays under 0.185,
            // e.g. fall distance 10 with a Y difference of 0.1.
            return new CheckResult(true, CheckType.GLIDE, "tried to use glide, t:tim, y:"
                    + SimpleMath.round(distance.getYDifference(), 3));
        }

        // fastfall
        if (((user.getPlayer().getFallDistance() < distance.getYDifference()) && distance.getYDifference() > 1) || ((user.getPlayer().getVelocity().getY() > user.getPlayer().getFallDistance()) && (user.ticksUp == 0)) && !(user.getPlayer().getFallDistance() == 0.233632) && user.getPlayer().getVelocity().getY() > 0.07 || ((user.getPlayer().getVelocity().getY() < -1.0) && (user.getPlayer().getFallDistance() < 2))) {
            // Because && binds tighter than ||, the condition above reads as three alternatives:
            // fall distance below a Y difference over 1; velocity over fall distance at ticksUp 0
            // with fall distance not 0.233632 and velocity over 0.07; or velocity under -1.0 with
            // fall distance under 2. This gate then exempts the listed exact Y differences and
            // anything at or below 0.06.
            if (WAC.glide_fastfall
                    && (distance.getYDifference() != 0.33319999363422426)
                    && (distance.getYDifference() != 0.07840000152587834)
                    && (distance.getYDifference() != 0.05295906563756603)
                    && (distance.getYDifference() != 0.5)
                    && (distance.getYDifference() != 0.15523200451660557)
                    && (distance.getYDifference() != 0) && distance.getYDifference() > 0.06) {
                // A true shouldNotFlag at the player's location suppresses the fast-fall result,
                // and the remaining tests still run.
                if (!MovementUtil.shouldNotFlag(user.getPlayer().getLocation())) {
                    return new CheckResult(true, CheckType.GLIDE, "tried fall to fast: "
                            + SimpleMath.round(distance.getYDifference(), 3) + " blocks/tick (fastfall)");
                }
            }
        }

        // Any one of the seven clauses starts the irregular-movement test. Example: ticksUp 3 with
        // a Y difference of 0.3 matches the fourth clause, and ticksUp 2 with 0.2 matches the
        // fifth.
        if (((user.getPlayer().getFallDistance() > 0.25) && distance.getYDifference() >= user.getPlayer().getFallDistance())
                || ((user.getPlayer().getFallDistance() > 8) && distance.getYDifference() < 0.5)
                || ((user.getPlayer().getVelocity().getY() == 0.41999998688697815) && distance.getYDifference() > 0.42)
                || ((user.ticksUp == 3) && (distance.getYDifference() > 0.26))
                || ((user.ticksUp == 2) && (distance.getYDifference() < 0.24))
                || ((user.ticksUp > 3) && (distance.getYDifference() > 0.38))
                || ((user.getPlayer().getFallDistance() == 0) && distance.getYDifference() > 2.46)) {

            Material m = user.getPlayer().getLocation().getBlock().getType();
            // Water at the feet skips this test completely, with no result.
            if (m == Material.STATIONARY_WATER || m == Material.WATER) {

            } else {
                // These exact Y differences and a ladder or vine at the feet are exempt.
                if ((distance.getYDifference() != 0.16477328182606676)
                        && (distance.getYDifference() != 0.11760000228882461)
                        && user.getPlayer().getLocation().getBlock().getType() != Material.LADDER
                        && user.getPlayer().getLocation().getBlock().getType() != Material.VINE
                        && (distance.getYDifference() != 0.4641593749554431)
                        && (distance.getYDifference() != 0.1647732818260721)
                        && (distance.getYDifference() != 0.09054135074086389) && WAC.glide_unnormal_movements) {
                    // Further exemptions: dead players, a zero, 0.464 or 0.5 Y difference, an
                    // active jump potion, and slime blocks around the move.
                    if (!user.getPlayer().isDead() && (distance.getYDifference() != 0) && (distance.getYDifference() != 0.464) && (distance.getYDifference() != 0.5) && !user.getPlayer().hasPotionEffect(PotionEffectType.JUMP) && !MovementUtil.isMaterialSorround(distance, Material.SLIME_BLOCK)) {
                        return new CheckResult(true, CheckType.GLIDE, "tried to move "
                                + SimpleMath.round(distance.getYDifference(), 3) + " blocks/tick unregular");
                    }
                }
            }
        }
        // Height limit: flags when Y rises more than 2.15 above the reference. Example: reference
        // 64 and Y 66.2 gives 66.2 > 66.15, reported as diff 2.2.
        if (fly.containsKey(user.getPlayer().getName())) {
            if (user.getPlayer().getLocation().getY() > fly.get(user.getPlayer().getName()) + 2.15) {
                // user.oldY holds the current Y difference only while the toggle is tested; when
                // glide_limit is on, the return leaves it set, and otherwise it is restored.
                double oldY2 = user.oldY;
                user.oldY = distance.getYDifference();
                if (WAC.glide_limit) {
                    return new CheckResult(true, CheckType.GLIDE, "tried to fly(higher-expected) diff("
                            + (user.getPlayer().getLocation().getY() - fly.get(user.getPlayer().getName())) + ")");
                }
                user.oldY = oldY2;
            }
        } else {
            // The first move seen registers the current Y, so later moves in this call always find
            // a key.
            registerFly(user.getPlayer().getName(), user.getPlayer().getLocation().getY());
            if (WAC.debug) {
                Bukkit.broadcastMessage("New user added to the yAxis check "
                        + user.getPlayer().getName());
            }
        }
        // The block one below the feet is reused by all later tests and resets.
        Location loc = user.getPlayer().getLocation().clone().subtract(0, 1, 0);
        Block below = loc.getBlock();
        // Any non-air block below resets the reference to the current Y, so the limit measures
        // height since the last support.
        if (fly.containsKey(user.getPlayer().getName()) && below.getType() != Material.AIR) {
            fly.remove(user.getPlayer().getName());
            registerFly(user.getPlayer().getName(), user.getPlayer().getLocation().getY());
        }
        // Hover: an unchanged Y with air below and a Y exactly equal to the reference, while the
        // location-based ground test is false.
        if ((distance.getFrom().getY() == distance.getTo().getY())
                && (below.getType() == Material.AIR)
                && (user.getPlayer().getLocation().getY() - fly.get(user.getPlayer().getName()) == 0)
                && (((distance.getTo().getZ() - distance.getTo().getBlockZ()) > -1)
                || ((distance.getTo().getBlockZ() - distance.getTo().getZ()) > -1))
                && !MovementUtil.isOnGround(user.getPlayer().getLocation())) {

            // Lowering the reference by 2 stops exact-equality hover hits on the next level move
            // and tightens the limit. Example: hovering at 70 sets 68, so rising above 70.15 trips
            // the height limit.
            registerFly(user.getPlayer().getName(), user.getPlayer().getLocation().getY() - 2);

            if (WAC.glide_float) {
                return new CheckResult(true, CheckType.GLIDE, "tried to float(hover) "
                        + (distance.getTo().getBlockZ() - distance.getTo().getZ()));
            }
        }

        // intercept
        // The block-type tests below exempt water at the feet, water or lava below, ticksUp of
        // 4 and a ladder at the feet.
        if (((user.ticksUp > 3)
                && (user.getPlayer().getVelocity().getY() < -0.15) && !MovementUtil
                    .shouldNotFlag(user.getPlayer().getLocation()))
                || ((user.getPlayer().getFallDistance() > 0.1) && (distance.getTo()
                        .getY() - distance.getFrom().getY()) > 0)
                || ((user.ticksUp == 0)
                        && (!(user.getPlayer().getFallDistance() > 0.23)) && (user
                            .getPlayer().getFallDistance() != 0.0784)
                        && (user.getPlayer().getVelocity().getY() < -0.1) && !MovementUtil
                            .isOnGround(user.getPlayer().getLocation()))
                || ((user.ticksUp > 0) && (user.getPlayer().getVelocity().getY() < 0))
                || ((user.ticksUp < 2) && (user.getPlayer().getVelocity().getY() > 0.51))) {

            // The intercept condition above matches long air time with a downward velocity, a rise
            // while fall distance exceeds 0.1, an unexplained downward velocity at ticksUp 0 off
            // the ground, any negative velocity while airborne, or an upward velocity over 0.51 in
            // the first two ticks.
            Material m = user.getPlayer().getLocation().getBlock().getType();
            if (m == Material.STATIONARY_WATER || m == Material.WATER || below.getType() == Material.WATER || below.getType() == Material.STATIONARY_WATER || below.getType() == Material.LAVA || below.getType() == Material.STATIONARY_LAVA) {

            } else {
                // The glide_intercept toggle is tested last, so a disabled check still evaluates
                // the block lookups.
                if ((user.ticksUp != 4)
                        && user.getPlayer().getLocation().getBlock().getType() != Material.LADDER && WAC.glide_intercept) {
                    return new CheckResult(true, CheckType.GLIDE, "reason: intercept, airticks="
                            + user.ticksUp
                            + " "
                            + (distance.getTo().getZ() - distance.getTo().getBlockZ())
                            + " "
                            + (distance.getTo().getX() - distance.getTo().getBlockX()));
                }
            }
        }

        // Ground-spoof candidates: client-side isOnGround disagreeing with the location-based test
        // while rising, isOnGround with velocity over 0.16, a large rise at ticksUp 1 without
        // positive velocity, or isOnGround after more than 4 air ticks; all need ticksUp above 0
        // and no stepping.
        if ((((user.getPlayer().isOnGround()
                && !MovementUtil.isOnGround(user.getPlayer().getLocation()) && (distance
                        .getYDifference() > 0)) || (user.getPlayer().isOnGround() && user
                .getPlayer().getVelocity().getY() > 0.16))
                || ((user.ticksUp == 1)
                        && user.getPlayer().getVelocity().getY() <= 0
                        && distance.getYDifference() > 0.34
                        && !MovementUtil.shouldNotFlag(user.getPlayer().getLocation()) && !MovementUtil
                            .isStepping(user.getPlayer().getLocation()))
                || ((user.ticksUp > 4) && user.getPlayer().isOnGround()))
                && (user.ticksUp > 0) && !MovementUtil.isStepping(user.getPlayer().getLocation())
                && WAC.glide_onground_spoof) {
            Material m = user.getPlayer().getLocation().getBlock().getType();

            if (m == Material.STATIONARY_WATER || m == Material.WATER || below.getType() == Material.WATER || below.getType() == Material.STATIONARY_WATER || below.getType() == Material.LAVA || below.getType() == Material.STATIONARY_LAVA) {

            } else {
                // A true MovementUtil.is for this move skips the spoof flag.
                if (MovementUtil.is(distance)) {

                } else {
                    return new CheckResult(true, CheckType.GLIDE, "spoofed ground tick: " + user.ticksUp
                            + " tick(s)");
                }
            }
        }

        // Rising or level moves over air with a strong downward velocity count as experimental
        // float.
        if ((distance.getTo().getY() - distance.getFrom().getY()) >= 0) {
            if (below.getType() == Material.AIR) {
                double v = user.getPlayer().getVelocity().getY();
                // The two exact velocities listed are exempt, and anything at or above -0.6
                // passes.
                if ((v < -0.6) && (v != -0.16908838438394014)
                        && (v != -0.10210999849590507) && WAC.glide_float_exp) {
                    // The loop runs for i = 1, 2 and 3, calling registervl three times, each with
                    // the count read from CheckManager.vl plus one, before returning the result.
                    for (int i = 1; i < 4; i++) {
                        CheckManager
                                .registervl(
                                        user.getPlayer().getName(),
                                        CheckManager.vl.get(user.getPlayer().getName()) + 1);
                    }
                    return new CheckResult(true, CheckType.GLIDE, "tried to float(experimental) " + v);
                }
            }

        }
        // A descent over air moves the reference down to the current Y, so the limit measures any
        // later climb from the lowest recent point.
        if (fly.containsKey(user.getPlayer().getName())) {
            if (below.getType() == Material.AIR) {
                if (distance.getTo().getY() - distance.getFrom().getY() < 0) {
                    fly.remove(user.getPlayer().getName());
                    registerFly(user.getPlayer().getName(), user.getPlayer().getLocation().getY());
                }
            }
        }
        // Flying players get their reference reset every move, so the limit and hover tests
        // measure from the current Y.
        if (fly.containsKey(user.getPlayer().getName())) {
            if (user.getPlayer().isFlying()) {
                fly.remove(user.getPlayer().getName());
                registerFly(user.getPlayer().getName(), user.getPlayer().getLocation().getY());
            }
        }

        // Dead players get a reference 10000 above their Y, so the height limit cannot fire while
        // that value stands.
        if (user.getPlayer().isDead()) {
            if (fly.containsKey(user.getPlayer().getName())) {
                fly.remove(user.getPlayer().getName());
                registerFly(user.getPlayer().getName(), user.getPlayer().getLocation().getY() + 10000);
            }
        }

        // Client-reported ground with a solid block below also resets the reference.
        if (user.getPlayer().isOnGround()) {

            if (fly.containsKey(user.getPlayer().getName())) {
                if (below.getType() != Material.AIR) {
                    fly.remove(user.getPlayer().getName());
                    registerFly(user.getPlayer().getName(), user.getPlayer().getLocation().getY());
                }
            }
        }
        // Slow fall: velocity under -1.32 with a Y difference under 0.41995, fall distance over
        // 0.51 and ticksUp at 0.
        if (((user.getPlayer().getVelocity().getY() < -1.32)
                && (distance.getYDifference() < 0.41995)
                && (user.getPlayer().getFallDistance() > 0.51) && (user.ticksUp == 0) && WAC.glide_slowfall)) {
            return new CheckResult(true, CheckType.GLIDE, "tried to glide, t: slowfall");
        }

        // The previous Y difference is kept locally before user.oldY takes the current one, so the
        // next call compares against this move.
        double oldY = user.oldY;
        user.oldY = distance.getYDifference();
        // The deceleration test applies only to downward moves with a fall distance over 0.1.
        if ((distance.getFrom().getY() > distance.getTo().getY())
                && (user.getPlayer().getFallDistance() > 0.1)) {
            // It flags when the previous Y difference is at least the current one and non-zero,
            // when shouldNotFlag is false at the destination, and when the Z clause holds.
            if ((oldY >= distance.getYDifference())
                    && (oldY != 0)
                    && !(MovementUtil.shouldNotFlag(distance.getTo()))
                    && (!((distance.getTo().getZ() - distance.getTo().getBlockZ()) > -0.74)
                    || !((distance.getTo().getBlockZ() - distance.getTo().getZ()) > -0.74))) {

                Material m = user.getPlayer().getLocation().getBlock().getType();

                if (m == Material.STATIONARY_WATER || m == Material.WATER || below.getType() == Material.WATER || below.getType() == Material.STATIONARY_WATER || below.getType() == Material.LAVA || below.getType() == Material.STATIONARY_LAVA) {

                } else {
                    // The exemption needs all three together: the exact previous value, the exact
                    // current value, and soul sand around within range 1.
                    if (WAC.glide && (oldY != 0.37663049823865435 || user.oldY != 0.2290803780930446 || !MovementUtil.isMaterialSorround(
                            distance, Material.SOUL_SAND, 1))) {
                        return new CheckResult(true, CheckType.GLIDE, "tried to glide: " + oldY + " <= " + user.oldY);
                    }

                }
            }
        } else {
            // Resetting to 0 on non-descending moves makes the first downward move of the next
            // fall skip the test, because oldY != 0 is required.
            user.oldY = 0;
        }

        return PASS;

    }

    /**
     * Overwrites any existing entry, so the remove calls before it do not change the result.
     */
    public static void registerFly(String name, double posY) {
        fly.put(name, posY);
    }

    /**
     * Returns the amplifier plus one of the first jump effect found, or 0 without one. Example:
     * amplifier 1 gives 2.
     */
    public int getYModifier(User user) {
        if (user.getPlayer().hasPotionEffect(PotionEffectType.JUMP)) {
            for (PotionEffect pe : user.getPlayer().getActivePotionEffects()) {
                if (pe.getType().equals(PotionEffectType.JUMP)) {
                    return pe.getAmplifier() + 1;
                }
            }
        }
        return 0;
    }

}
