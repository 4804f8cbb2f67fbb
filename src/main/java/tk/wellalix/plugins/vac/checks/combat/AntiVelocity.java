/*
 * Velocity check entry point; both the bypass branch and the normal path return the shared
 * non-flagging PASS, so it never reports.
 */
package tk.wellalix.plugins.vac.checks.combat;

import org.bukkit.entity.Entity;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class AntiVelocity {

  private static final CheckResult PASS = new CheckResult(false, CheckType.VELOCITY, "");

  public static CheckResult runCheck(User user, Entity entity) {

    if (PermissionUtil.hasBypassPermission(user))
      return PASS;
	  
	return PASS;
  }
}
