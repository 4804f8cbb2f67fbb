/*
 * Looks for a hit count that stays the same across consecutive attacks. Two static maps keyed by
 * player name hold the hits value seen on the previous call and the length of the repeat streak.
 */
package tk.wellalix.plugins.vac.checks.combat;

import java.util.HashMap;

import org.bukkit.entity.Entity;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class AutoClicker {

  private static final CheckResult PASS = new CheckResult(false, CheckType.AUTOCLICKER, "");

  public static HashMap<String, Integer> lastclick = new HashMap<>();
  public static HashMap<String, Integer> count = new HashMap<>();
  
  public static CheckResult runCheck(User user, Entity entity) {

    if (PermissionUtil.hasBypassPermission(user))
		return PASS;

    int hits = user.getHits();

    int min_cps = 6;
	
    if (lastclick.containsKey(user.getPlayer().getName())) {
      // Only repeats at or above min_cps count; the first repeat creates the streak at 0 and later
      // ones add 1.
      if (hits == lastclick.get(user.getPlayer().getName()) && hits >= min_cps) {
        if (!count.containsKey(user.getPlayer().getName())) {
          count.put(user.getPlayer().getName(), 0);
        } else {
          count.put(user.getPlayer().getName(), count.get(user.getPlayer().getName())+1);
          int counter = count.get(user.getPlayer().getName());
          // Threshold is the smaller of 22 - min_cps and 16; with min_cps 6 both are 16, so the
          // 17th matching repeat flags.
          if (counter >= (22 - min_cps > 16 ? 16 : 22 - min_cps)) {
            return new CheckResult(true, CheckType.AUTOCLICKER, "tried to attack to consistent [Experimental]");
          }
        }
      }
      lastclick.put(user.getPlayer().getName(), hits);
    }
	
    // First call for a player only records the baseline hits value.
    if (!lastclick.containsKey(user.getPlayer().getName())) {
      lastclick.put(user.getPlayer().getName(), hits);
    }
	
	return PASS;
  }
}
