/*
 * Flags a hit on a player when no player lies along the attacker's view within 5 blocks.
 * getTargetPlayer keeps nearby players the attacker has line of sight to, casts a Ray from the
 * attacker and returns the one whose AABB the ray reaches at the smallest distance, or null when
 * none is reached.
 */
package tk.wellalix.plugins.vac.checks.combat;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.tracers.AABB;
import tk.wellalix.plugins.vac.tracers.Ray;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class RayTrace {

  private static final CheckResult PASS = new CheckResult(false, CheckType.RAYTRACE, "");

  public static CheckResult runCheck(User user, Entity entity) {

    if (PermissionUtil.hasBypassPermission(user))
      return PASS;

    // Non-player targets always pass; the traced player is not compared with entity, only its
    // existence matters.
    if (getTargetPlayer(user.getPlayer(), 5) == null && entity instanceof Player) {
      return new CheckResult(true, CheckType.RAYTRACE, "tried to hit a player out of sight");
    }

	return PASS;
  }

  public static Player getTargetPlayer(Player player, int maxDistance) {
    List<Player> possible = player.getNearbyEntities(maxDistance, maxDistance, maxDistance).stream()
            .filter(e -> e instanceof Player)
            .map(e -> (Player) e)
            .filter(player::hasLineOfSight)
            .collect(Collectors.toList());

    Ray ray = Ray.from(player);
    double minDist = -1;
    Player found = null;
    for (Player p : possible) {

      AABB box = AABB.from(p);

      // A result of -1 is treated as a miss; the minDist == -1 test lets the first reached box
      // seed the minimum.
      double dist = box.collidesD(ray, 0, maxDistance);

      if (dist != -1 && (dist < minDist || minDist == -1)) {
        minDist = dist;
        found = p;
      }
    }

    return found;
  }
}
