/*
 * Base for checks that judge one movement step, given the user and a Distance holding its from and
 * to locations.
 */
package tk.wellalix.plugins.vac.checks;

import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.User;

public abstract class MoveCheck extends Check {

    public MoveCheck(CheckType type) {
        super(type);
    }

    public abstract CheckResult runCheck(User user, Distance distance);
}
