/*
 * Runs up to four tests on a player standing over a liquid block, and the first one that flags is
 * returned. The first flags an upward move over 0.2 after four consecutive moves over liquid. The
 * second flags a rise while falling, and the third flags horizontal speed after ten consecutive
 * moves. The last applies velocity patterns to liquids other than water. Two static maps keyed by
 * player name count the consecutive moves. Both are reset to 0 on a move that isn't over liquid or
 * that has a water lily, carpet, soul sand or slime block within 2.
 */
package tk.wellalix.plugins.vac.checks.movement;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.potion.PotionEffectType;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class Jesus extends MoveCheck {

    public static final CheckResult PASS = new CheckResult(false, CheckType.JESUS, "");
    /**
     * Static, so the counts are shared by every Jesus instance and persist between calls; the
     * shown code only sets entries to 0 and never removes them.
     */
    private static HashMap<String, Integer> speed = new HashMap<String, Integer>();
    private static HashMap<String, Integer> verbose = new HashMap<String, Integer>();

    public Jesus() {
        super(CheckType.JESUS);
        this.cancelType = CancelType.PULLDOWN;
    }

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if (PermissionUtil.hasBypassPermission(user)) {
            return PASS;
        }
        // With any of these blocks within 2, none of the tests below flags.
        boolean lily = MovementUtil.isMaterialSorround(distance, Material.WATER_LILY, 2) || MovementUtil.isMaterialSorround(distance, Material.CARPET, 2)
                || MovementUtil.isMaterialSorround(distance, Material.SOUL_SAND, 2) || MovementUtil.isMaterialSorround(distance, Material.SLIME_BLOCK, 2);
        if (user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid()) {
            double maxYDifference = 0.2;
            if (verbose.containsKey(user.getPlayer().getName())) {
                verbose.put(user.getPlayer().getName(), verbose.get(user.getPlayer().getName()) + 1);
            } else {
                verbose.put(user.getPlayer().getName(), 1);
            }
            // The count includes this move, so the fourth consecutive move over liquid is the
            // first that can flag a rise over 0.2.
            Integer count = verbose.get(user.getPlayer().getName());
            Integer minVerbose = 4;
            if ((((distance.getTo().getY() - distance.getFrom().getY()) > maxYDifference) && count >= minVerbose) && !(MovementUtil.isOnGround(user.getPlayer().getLocation()))) {
                if (!lily) {
                    return new CheckResult(true, CheckType.JESUS, "tried to move to fast on the yaxis");
                }
            }
        }
        // Flags a rise of more than 0.012 while the fall distance is still above 0.01.
        if ((user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid() && (distance.getTo().getY() - distance.getFrom().getY()) > 0.012 && user.getPlayer().getFallDistance() > 0.01)) {
            if (!lily) {
                return new CheckResult(true, CheckType.JESUS, "water bounce (isInWater)");
            }
        }
        if (user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid() && !lily) {
            if (speed.containsKey(user.getPlayer().getName())) {
                speed.put(user.getPlayer().getName(), speed.get(user.getPlayer().getName()) + 1);
            } else {
                speed.put(user.getPlayer().getName(), 1);
            }
            Integer count = speed.get(user.getPlayer().getName());
            Integer minVerbose = 10;
            double x = distance.getXDifference();
            double z = distance.getZDifference();
            // After ten consecutive moves, flags when either axis difference exceeds 0.154, or
            // when the squared horizontal distance exceeds 0.0218 (about 0.148 blocks) without
            // Speed, unless the player is on ground.
            if (count >= minVerbose && ((z > 0.154 || x > 0.154
                    || (getDistanceSqrd(user.getPlayer().getLocation(), distance) > 0.0218 && !(user.getPlayer().hasPotionEffect(PotionEffectType.SPEED))))
                    && !MovementUtil.isOnGround(user.getPlayer().getLocation()))) {
                return new CheckResult(true, CheckType.JESUS, "tried to move to quickly in water");
            }
        } else {
            speed.put(user.getPlayer().getName(), 0);
            verbose.put(user.getPlayer().getName(), 0);
        }
        // Water below ends the check here, so the final test only sees other liquids.
        if (user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.WATER) {
            return PASS;
        }

        // The WAC.jesus toggle appears only in this final test, so the three earlier tests flag
        // regardless of it. Patterns: Y velocity over 0.42 at ticksUp 0, or under -0.8 before
        // ticksUp 2. A rise over 0.024 that exceeds a nonzero fall distance while rising. Or no
        // fall distance with Y velocity under -0.1625 yet a rise over 0.1625.
        if ((user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid() && (((user.getPlayer().getVelocity().getY() > 0.42 && user.ticksUp == 0) || (user.getPlayer().getVelocity().getY() < -0.8 && user.ticksUp < 2))
                || (distance.getYDifference() > user.getPlayer().getFallDistance() && user.ticksUp > 0 && user.getPlayer().getFallDistance() != 0 && distance.getYDifference() > 0.024)
                || (user.getPlayer().getFallDistance() == 0 && user.getPlayer().getVelocity().getY() < -0.1625 && distance.getYDifference() > 0.1625)))
                && WAC.jesus && !(user.ticksUp >= 4)) {
            if (!lily && !(distance.getYDifference() > 0.44)) {
                return new CheckResult(true, CheckType.JESUS, "tried to float above " + user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getType().name());
            }
        }
        return PASS;
    }

    /**
     * Squared horizontal distance between the move's from and to points; for example, dx 0.1 and
     * dz 0.1 give 0.02, under the 0.0218 limit.
     */
    public double getDistanceSqrd(Location loc, Distance d) {
        double dx = d.getTo().getX() - d.getFrom().getX();
        double dz = d.getTo().getZ() - d.getFrom().getZ();
        return (dx * dx) + (dz * dz);
    }
}
