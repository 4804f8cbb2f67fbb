/*
 * Flags three cases in order: a sneaking move whose X or Z difference exceeds 0.32, sneaking and
 * sprinting at once, and a toggle count in WorkEvent.toggles that has reached WAC.max_toggles.
 * Only the first failing test is reported. The whole check is skipped when WAC.sneakspeed is
 * false.
 */
package tk.wellalix.plugins.vac.checks.movement;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.events.WorkEvent;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class SneakSpeed extends MoveCheck 
{
        public static final CheckResult PASS = new CheckResult(false, CheckType.SNEAKSPEED, "");
        
        public SneakSpeed()
        {
                super(CheckType.SNEAKSPEED);
                this.cancelType = CancelType.EVENT;
        }
        
        @Override
        public CheckResult runCheck(User user, Distance distance)
        {
            if(PermissionUtil.hasBypassPermission(user)) return PASS;
        	if(WAC.sneakspeed)
            {
                    double xDiff = distance.getXDifference();
                    double zDiff = distance.getZDifference();
                    double sneakingMaxSpeed = 0.320D;
                    // Each axis is compared on its own, so a diagonal move of 0.3 on both X and Z
                    // passes even though its length is about 0.42.
                    if(user.getPlayer().isSneaking() && ((xDiff > sneakingMaxSpeed) || (zDiff > sneakingMaxSpeed)))
                    {   
                            // The reported speed is the larger of the two axis differences,
                            // rounded to three places.
                            return new CheckResult(true, CheckType.SNEAKSPEED, "moved too fast while sneaking: "+SimpleMath.round((((xDiff > zDiff) ? xDiff : zDiff)), 3)+"blocks/tick (max >= "+sneakingMaxSpeed+")");
                    }
                    if((user.getPlayer().isSneaking() && user.getPlayer().isSprinting()))
                    {
                            return new CheckResult(true, CheckType.SNEAKSPEED, "tried to sprint while sneaking");
                    }
                    // This test does not require the player to be sneaking now; a name that is
                    // absent from the toggle map is skipped.
                    if(WorkEvent.toggles.containsKey(user.getPlayer().getName()) && WorkEvent.toggles.get(user.getPlayer().getName()) >= WAC.max_toggles)
                    {
                            return new CheckResult(true, CheckType.SNEAKSPEED, "tried to toggle sneak too quickly ("+WorkEvent.toggles.get(user.getPlayer().getName())+" toggles/second)");
                    }
            }
        	return PASS;
        }
}
