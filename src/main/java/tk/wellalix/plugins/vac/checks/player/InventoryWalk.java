/*
 * Flags a user who is sprinting or sneaking when runCheck is called, reading only the player's
 * current state. Users with bypass permission get the shared PASS result.
 */
package tk.wellalix.plugins.vac.checks.player;

import org.bukkit.entity.Entity;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class InventoryWalk {
    private static final CheckResult PASS = new CheckResult(false, CheckType.INVENTORYWALK, "");
    public static CheckResult runCheck(User user, Entity entity) {
        if(PermissionUtil.hasBypassPermission(user)){
            return PASS;
        }else{
            if(user.getPlayer().isSprinting() || user.getPlayer().isSneaking())
                return new CheckResult(true, CheckType.INVENTORYWALK, "tried to sprint while interacting with a item in the inventory");
        }
        return PASS;
    }
}
