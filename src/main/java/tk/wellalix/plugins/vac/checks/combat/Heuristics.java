/*
 * Movement check that looks for yaw changes that never repeat. Each step's absolute yaw delta is
 * wrapped by clamp180, passed through SimpleMath.round with precision 3 and tallied in the
 * player's Data samples map; a value already present raises the pattern verbose counter. When a
 * new value arrives at least 5500 ms after the last reset, the window is closed: counters and
 * samples are cleared, and a window with more than 55 distinct values and no repeats returns P/1.
 */
package tk.wellalix.plugins.vac.checks.combat;

import org.bukkit.entity.Player;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.SimpleMath;
import tk.wellalix.plugins.vac.util.User;

public class Heuristics extends MoveCheck {

  public static final CheckResult PASS = new CheckResult(false, CheckType.HEURISTIC, "");

  public Heuristics() {
    super(CheckType.HEURISTIC);
	cancelType = CancelType.NOTHING;
  }

  @Override
  public CheckResult runCheck(User user, Distance distance) {
  
    if (PermissionUtil.hasBypassPermission(user))
      return PASS;

	Player player = user.getPlayer();
    
    // pattern
    float value = (float) SimpleMath.round(Math.abs(clamp180(distance.getFrom().getYaw() - distance.getTo().getYaw())), 3);
	Data data = WAC.getInstance().getUserManager().getUser(player.getUniqueId());
	
    // Zero deltas are skipped, so steps without a yaw change add no sample.
    if (data != null && value > 0) {
	  if (data.getSamples().containsKey(value)) {
        int patternSamples = data.getSamples().get(value);
        data.getSamples().put(value, patternSamples + 1);
        data.setPatternVerbose(data.getPatternVerbose() + 1);
      } else {
        data.getSamples().put(value, 1);
        // Windows close only on a new distinct value, never on a repeat; state is reset before the
        // decision, so each window is judged once.
        if (System.currentTimeMillis() - data.getPatternMS() >= 5500) {
          int vb = data.getPatternVerbose();
          int samples = data.getSamples().size();
          data.setPatternVerbose(0);
          data.getSamples().clear();
          data.resetPatternMS();
          int samplesNeeded = 55;
          // For example, 60 distinct deltas with no repeat flag, while a single repeat makes vb 1
          // and the window passes.
          if (vb == 0 && samples > samplesNeeded) {
            return new CheckResult(true, CheckType.HEURISTIC, "P/1");
          }
        }
      }
    }
	
	return PASS;
  }
  
  /**
   * Wraps an angle into [-180, 180): 350 becomes -10 and -190 becomes 170, since float remainder
   * keeps the sign.
   */
  public static float clamp180(float d) {
	    d %= 360.0;
	    if (d >= 180.0)
	      d -= 360.0;
	    if (d < -180.0)
	      d += 360.0;
	    return d;
	  }
}
