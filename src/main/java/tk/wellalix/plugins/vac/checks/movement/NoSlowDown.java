/*
 * Flags a player whose interaction count in WorkEvent.interactions, keyed by player name, has
 * reached WAC.max_interactions while WAC.noslowdown is on. This check only reads the count, which
 * WorkEvent maintains.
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
import tk.wellalix.plugins.vac.util.User;

public class NoSlowDown extends MoveCheck {

    public static final CheckResult PASS = new CheckResult(false, CheckType.NOSLOWDOWN, "");

    public NoSlowDown() {
        super(CheckType.NOSLOWDOWN);
        this.cancelType = CancelType.EVENT;
    }

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if (PermissionUtil.hasBypassPermission(user)) {
            return PASS;
        }

        // containsKey comes first so a player with no entry passes rather than unboxing a null
        // count. The threshold is inclusive, so a count equal to the maximum flags.
        if ((WorkEvent.interactions.containsKey(user.getPlayer().getName()) && WorkEvent.interactions.get(user.getPlayer().getName()) >= WAC.max_interactions) && WAC.noslowdown) {
            return new CheckResult(true, CheckType.NOSLOWDOWN, "tried to interact " + WorkEvent.interactions.get(user.getPlayer().getName()) + " times/sec");
        }
        return PASS;
    }
}
