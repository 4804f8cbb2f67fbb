/*
 * Flags combat that looks scripted, using two per-player tallies. First, each attack compares the
 * current time with the swing time stored in the player's Data and builds a streak of attacks that
 * arrive more than 1 ms after it, flagging "packet order" once the streak passes 4. Second, a
 * static score keyed by player name grows when no living entity is in sight within 5 blocks, and
 * can grow again when it already exceeds the user's hit count; above 45 it flags abnormal combat
 * activity. Both parts run only while WAC.heuristics is on.
 */
package tk.wellalix.plugins.vac.checks.combat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.v1_8_R3.AxisAlignedBB;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.events.WorkEvent;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class Abnormal {

  private static final CheckResult PASS = new CheckResult(false, CheckType.HEURISTIC, "");

  /**
   * Score per player name; static, so it lasts across calls and is shared by every caller.
   */
  public static HashMap<String, Integer> count = new HashMap<>();
  
  public static CheckResult runCheck(User user, Entity entity) {

    if (PermissionUtil.hasBypassPermission(user))
      return PASS;

    if (WAC.heuristics) {
      
      Data data = WAC.getInstance().getUserManager().getUser(user.getPlayer().getUniqueId());

      if (data != null) {
        
        if (WAC.debug || WorkEvent.debug)
          Bukkit.broadcastMessage(""+(System.currentTimeMillis() - data.getSwingMS()));

        // Over 1 ms since the stored swing extends the streak; the fifth such attack in a row
        // makes it 5, which exceeds 4 and flags.
        if (System.currentTimeMillis() - data.getSwingMS() > 1) {

          data.setSwingVB(data.getSwingVB() + 1);

          if (data.getSwingVB() > 4) {
            return new CheckResult(true, CheckType.HEURISTIC, "packet order");
          }
        } else {
          data.setSwingVB(0);
        }
      }

      if (count.containsKey(user.getPlayer().getName())) {
        if (getNearestEntityInSight(user.getPlayer(), 5) == null) {
          count.put(user.getPlayer().getName(), count.get(user.getPlayer().getName())+1);
        }
        // This can add a second point on the same call, so the score may rise by two at once.
        if (count.get(user.getPlayer().getName()) > user.getHits()) {
          count.put(user.getPlayer().getName(), count.get(user.getPlayer().getName())+1);
        }
      } else {
        // First call for a name only seeds the score at 0; it cannot flag on this call.
        count.put(user.getPlayer().getName(), 0);
      }
      
      if (count.get(user.getPlayer().getName()) > 45) {
        return new CheckResult(true, CheckType.HEURISTIC, "abnormal combat activity");
      }
    }
      
    return PASS;
  }

  public static Entity getNearestEntityInSight(Player player, int range) {
    List<Entity> entities = player.getNearbyEntities(range, range, range);
    Iterator<Entity> entityIterator = entities.iterator();

    while (entityIterator.hasNext()) {
        Entity entity = entityIterator.next();

      if (!(entity instanceof LivingEntity) || entity == player) {
          entityIterator.remove();
      }
    }

    // Walks blocks along the gaze up to range and stops at the first non-air block, so entities
    // behind a solid block are not returned.
    List<Block> sight = player.getLineOfSight(null, range);

    for (Block block : sight) {
      if (block.getType() != Material.AIR) {
        break;
      }

      Location blockLocation = block.getLocation();
      // Each air block is turned into a box from its corner to that corner offset by 0.75, 2.5 and
      // 0.75, tall enough to reach an entity standing there.
      Location centerLocation = blockLocation.clone().add(0.75D, 2.5D, 0.75D);

      AxisAlignedBB blockBoundingBox = AxisAlignedBB.a(
              blockLocation.getX(), blockLocation.getY(), blockLocation.getZ(),
              centerLocation.getX(), centerLocation.getY(), centerLocation.getZ());

      for (Entity entity : entities) {
        // Distance is measured from the eyes, so an entity inside the cube from getNearbyEntities
        // but beyond range in a straight line is skipped.
        if (entity.getLocation().distance(player.getEyeLocation()) <= range) {
          if (((CraftEntity) entity).getHandle().getBoundingBox().b(blockBoundingBox)) {
            return entity;
          }
        }
      }
    }

    return null;
  }
}
