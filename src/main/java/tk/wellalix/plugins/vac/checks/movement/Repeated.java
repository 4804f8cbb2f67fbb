/*
 * Counts, per player name, the moves on which the player is on the ground with vertical velocity
 * of at least -0.07 and no step, liquid, slime, bed, web, ladder or vine nearby. It flags once the
 * stored count before the move exceeds 6. The first move seen for a name only stores 1 and is not
 * tested. The map is static, so all instances share the counts.
 */
package tk.wellalix.plugins.vac.checks.movement;

import java.util.HashMap;

import org.bukkit.Material;

import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class Repeated extends MoveCheck 
{
        public static final CheckResult PASS = new CheckResult(false, CheckType.REPEATED, "");
        /**
         * Keyed by player name; values start at 1 and are only ever incremented in this class.
         */
        public static HashMap<String, Integer> verbose = new HashMap<String, Integer>();
        
        public Repeated()
        {
                super(CheckType.REPEATED);
                this.cancelType = CancelType.EVENT;
        }

        @Override
        public CheckResult runCheck(User user, Distance distance) {
        	if(PermissionUtil.hasBypassPermission(user)) return PASS;
        	String name = user.getPlayer().getName();
            if(verbose.containsKey(name))
            {
                int i = verbose.get(name);
                double yVelocity = user.getPlayer().getVelocity().getY();
                if(user.getPlayer().isOnGround() && !MovementUtil.isStepping(user.getPlayer().getLocation()) && !MovementUtil.isLiquidSorruding(distance) && 
                		!MovementUtil.is(distance) && !MovementUtil.isMaterialSorroundLight(distance, Material.SLIME_BLOCK, Material.BED) && 
                        user.getPlayer().getLocation().getBlock().getType() != Material.WEB && 
                        !MovementUtil.isMaterialSorround(distance, Material.LADDER, 1) && !MovementUtil.isMaterialSorround(distance, Material.VINE, 1)
                	&& yVelocity >= -0.07D)
                {
                        // The increment comes before the limit test, so the flag fires when the
                        // stored count is 7, which is the seventh qualifying move after the first
                        // sighting.
                        verbose.put(name, i+1);
                        if(i > 6)
                        return new CheckResult(true, CheckType.REPEATED, "tried to jump to frequent: " + SimpleMath.round(yVelocity, 2) + " change (min <= -0.07)");
                }
            }else{
                    // The first move for a name is only recorded, never tested, even if it would
                    // qualify.
                    verbose.put(user.getPlayer().getName(), 1);
            }
            return PASS;
        }
}
