/*
 * Flags every call as a block placed out of sight whenever WAC.scaffold is on and the player lacks
 * bypass permission; it inspects nothing about the placement, so the caller decides when to invoke
 * it.
 */
package tk.wellalix.plugins.vac.checks.movement;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class Scaffold
{
    private static final CheckResult PASS = new CheckResult(false, CheckType.SCAFFOLD, "");

    public static CheckResult runCheck(User user)
    {
        if(PermissionUtil.hasBypassPermission(user)) return PASS;
        if(WAC.scaffold)
        {
            return new CheckResult(true, CheckType.SCAFFOLD, "tried to place a block out of sight");
        }
        return PASS;
    }
}
