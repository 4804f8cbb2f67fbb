/*
 * Times inventory interactions per player name and flags ones that come too fast or repeat the
 * previous gap exactly. lastms holds the time of the last accepted interaction and lastdiff the
 * gap before it. A flagged call updates neither, so the next gap is measured from the last
 * accepted one.
 */
package tk.wellalix.plugins.vac.checks.player;

import java.util.HashMap;

import org.bukkit.entity.Entity;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class IntentoryClick {
    private static final CheckResult PASS = new CheckResult(false, CheckType.INVENTORYCLICK, "");
    private static HashMap<String, Long> lastms = new HashMap<String, Long>();
    private static HashMap<String, Long> lastdiff = new HashMap<String, Long>();
    public static CheckResult runCheck(User user, Entity entity) {
        if(PermissionUtil.hasBypassPermission(user)){
            return PASS;
        }else {
            if (lastms.containsKey(user.getPlayer().getName())) {
                long timedifference = System.currentTimeMillis() - lastms.get(user.getPlayer().getName());
                // && binds before ||: this flags gaps under 80 ms, or a gap equal to the last one
                // that is under 165 or over 650 ms. Gaps of 300 then 300 pass; 100 then 100 flag.
                if (timedifference < 80 || timedifference == lastdiff.get(user.getPlayer().getName()) && (timedifference < 165 || timedifference > 650)) {
                    return new CheckResult(true, CheckType.INVENTORYCLICK, (timedifference < 80 && timedifference != lastdiff.get(user.getPlayer().getName())) ? "tried to interact with the inventory to fast" : "last interaction difference is equals to the new difference");
                } else {
                    lastms.put(user.getPlayer().getName(), System.currentTimeMillis());
                    lastdiff.put(user.getPlayer().getName(), timedifference);
                }
            } else {
                // The first stamp is backdated 80 ms, so the second interaction cannot fall under
                // the 80 ms limit.
                lastms.put(user.getPlayer().getName(), System.currentTimeMillis() - 80);
                lastdiff.put(user.getPlayer().getName(), System.currentTimeMillis() - lastms.get(user.getPlayer().getName()));
            }
        }
        return PASS;
    }
}
