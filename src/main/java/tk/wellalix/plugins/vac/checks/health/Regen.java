package tk.wellalix.plugins.vac.checks.health;

import java.util.HashMap;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

/**
 * Satiated regeneration comes once every 80 ticks; a regain sooner than 3 s after the previous one
 * flags.
 */
public class Regen {
    private static final CheckResult PASS = new CheckResult(false, CheckType.REGEN, "");
    private static final long MIN_DELAY = 3000;
    private static HashMap<String, Long> lastRegen = new HashMap<String, Long>();

    public static CheckResult runCheck(User user) {
        if (PermissionUtil.hasBypassPermission(user)) {
            return PASS;
        }
        String name = user.getPlayer().getName();
        long now = System.currentTimeMillis();
        // a flagged regain keeps the previous time
        if (lastRegen.containsKey(name) && now - lastRegen.get(name) < MIN_DELAY) {
            return new CheckResult(true, CheckType.REGEN, "tried to regenerate too quickly: " + (now - lastRegen.get(name)) + "ms (min >= " + MIN_DELAY + ")");
        }
        lastRegen.put(name, now);
        return PASS;
    }
}
