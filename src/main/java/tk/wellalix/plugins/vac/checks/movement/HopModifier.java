package tk.wellalix.plugins.vac.checks.movement;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

/**
 * Flags horizontal movement on the tick a player starts rising from the ground. A failing move has
 * its event cancelled.
 */
public class HopModifier extends MoveCheck {

    public static final CheckResult PASS = new CheckResult(false, CheckType.HOPMODIFIER, "");
    
    public HopModifier() {
        super(CheckType.HOPMODIFIER);
        this.cancelType = CancelType.EVENT;
    }

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if (PermissionUtil.hasBypassPermission(user)) {
            return PASS;
        }

        //If user isnt moving up -> pass
        //If user has fall distance -> pass
        //If user in block that glide -> pass
        //If user in liquid or on ground -> pass
        //If user has been moving up for 2 or more ticks -> pass
        Location loc = user.getPlayer().getLocation().clone().subtract(0, 1, 0);
        Block b = loc.getBlock();
        // This passes unless every condition holds: upward velocity above 0.1625, zero fall
        // distance, fewer than 2 rising ticks, a non-glideable block below, no liquid below and
        // not on ground.
        if (!((user.getPlayer().getVelocity().getY() > 0.1625) && user.getPlayer().getFallDistance() == 0 && !(user.ticksUp >= 2) && !MovementUtil.isMaterialGlideable(b.getType()) && !user.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid() && !MovementUtil.isOnGround(user.getPlayer().getLocation()))) {
            return PASS;
        }
        if (!WAC.hopmodifier) {
            return PASS;
        }
        // On that first rising tick, a difference above 0.1 on either horizontal axis counts as a
        // modified jump.
        if (distance.getXDifference() > 0.1 || distance.getZDifference() > 0.1) {
            return new CheckResult(true, CheckType.HOPMODIFIER, "tried to jump with a modified value");
        }
        return PASS;
    }

}
