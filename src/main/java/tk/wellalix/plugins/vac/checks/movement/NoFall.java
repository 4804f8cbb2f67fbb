/*
 * Flags moves whose vertical change doesn't fit the player's on-ground state, fall distance or
 * upward ticks, but only while WAC.nofall is on. Flying, creative and spectator players pass. A
 * flag is only returned at ticksUp 0, and the player is damaged at the same time.
 */
package tk.wellalix.plugins.vac.checks.movement;

import org.bukkit.GameMode;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class NoFall extends MoveCheck {

    public static final CheckResult PASS = new CheckResult(false, CheckType.NOFALL, "");

    public NoFall() {
        super(CheckType.NOFALL);
        this.cancelType = CancelType.EVENT;
    }

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if (PermissionUtil.hasBypassPermission(user)) {
            return PASS;
        }

        // Any one of five patterns triggers. The first is zero fall distance with a rise over 0.79
        // on ground. The second is on ground with a Y difference over 1.25. The third is on ground
        // with fall distance under 31 and a Y difference over 1.9. The fourth is upward ticks with
        // zero Y velocity. The fifth is fall distance over 3 with a rise over 0.08.
        if ((((user.getPlayer().getFallDistance() == 0 && (distance.getTo().getY() - distance.getFrom().getY()) > 0.79) && user.getPlayer().isOnGround())
                || (user.getPlayer().isOnGround() && distance.getYDifference() > 1.25) || (user.getPlayer().isOnGround() && user.getPlayer().getFallDistance() < 31
                && distance.getYDifference() > 1.9) || (user.ticksUp > 0 && user.getPlayer().getVelocity().getY() == 0)
                || ((user.getPlayer().getFallDistance() > 3) && (distance.getTo().getY() - distance.getFrom().getY()) > 0.08)) && WAC.nofall) {
            // A fall distance inside [0.078, 0.079] passes.
            if (!(((user.getPlayer().getFallDistance() < 0.078) || (user.getPlayer().getFallDistance() > 0.079)))) {
                return PASS;
            }
            if (!(user.getPlayer().isFlying())
                    && (!(user.getPlayer().getGameMode() == GameMode.CREATIVE) && !(user.getPlayer().getGameMode() == GameMode.SPECTATOR))) {
                if (user.ticksUp == 0) {
                    // Damage is 7 plus fall distance plus Y difference, so 7 + 4 + 1.3 = 12.3.
                    // When ticksUp is above 0, nothing is damaged and the call ends in PASS.
                    user.getPlayer().damage(7 + user.getPlayer().getFallDistance() + distance.getYDifference());
                    return new CheckResult(true, CheckType.NOFALL, "tried to avoid fall damage for ~" + SimpleMath.round(distance.getYDifference(), 2) + " block(s)");
                }
            } else {
                return PASS;
            }
        }
        return PASS;
    }
}
