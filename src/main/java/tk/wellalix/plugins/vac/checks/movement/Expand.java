package tk.wellalix.plugins.vac.checks.movement;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

/**
 * Not a MoveCheck. BlockListener decides when placements are too fast or too far; this applies only
 * the bypass.
 */
public class Expand
{
    private static final CheckResult PASS = new CheckResult(false, CheckType.EXPAND, "");

    public static CheckResult runCheck(User user)
    {
        if(PermissionUtil.hasBypassPermission(user)) return PASS;
        return new CheckResult(true, CheckType.EXPAND, "tried to place blocks out of reach");
    }
}
