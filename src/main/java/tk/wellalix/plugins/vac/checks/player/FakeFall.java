/*
 * Reports a FAKEFALL result for a user and a damage cause. Both the bypass branch and the normal
 * path return the same unflagged PASS result.
 */
package tk.wellalix.plugins.vac.checks.player;

import org.bukkit.event.entity.EntityDamageEvent;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class FakeFall {
    private static final CheckResult PASS = new CheckResult(false, CheckType.FAKEFALL, "");
    public static CheckResult runCheck(User user, EntityDamageEvent.DamageCause d){
        if(PermissionUtil.hasBypassPermission(user)){
            return PASS;
        }
        return PASS;
    }
}
