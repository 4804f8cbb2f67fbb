/*
 * Records each attack with user.addHit and flags when the User's hit total exceeds 15 while the
 * global hitspeed toggle is on.
 */
package tk.wellalix.plugins.vac.checks.combat;

import org.bukkit.entity.Entity;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class HitSpeed {

  private static final CheckResult PASS = new CheckResult(false, CheckType.HITSPEED, "");

  public static CheckResult runCheck(User user, Entity entity) {

    if (PermissionUtil.hasBypassPermission(user))
      return PASS;

    // Counting happens before the read, so the 16th counted hit is the first that flags.
    user.addHit();
	
	int hits = user.getHits();
    
    if (hits > 15 && WAC.hitspeed) {
      return new CheckResult(true, CheckType.HITSPEED, "tried to attack to quickly: " + hits + "hits/second (max >= 15)");
    }
	
	return PASS;
  }
}
