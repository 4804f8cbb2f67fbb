/*
 * Detects aim assistance by comparing, per player name, each move's yaw and pitch change with the
 * previous move's. While WAC.aimassist is on, the first move sets count to 0 and stores the
 * changes. Later moves that repeat the last yaw change exactly or closely raise count, and a flag
 * is returned once it reaches WAC.aimassist_count. The static helpers wrap angles, find repeating
 * runs in arrays and pick the player that a view ray hits first.
 */
package tk.wellalix.plugins.vac.checks.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CancelType;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.MoveCheck;
import tk.wellalix.plugins.vac.tracers.AABB;
import tk.wellalix.plugins.vac.tracers.Ray;
import tk.wellalix.plugins.vac.util.Distance;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.User;

public class AimAssist extends MoveCheck {
    /**
     * Static maps keyed by player name and shared by all instances: the suspicion count, the
     * previous move's absolute yaw and pitch changes, and the run of close but inexact repeats.
     */
    public static HashMap<String, Integer> count = new HashMap<>();
    public static HashMap<String, Float> yaw = new HashMap<>();
    public static HashMap<String, Float> pitch = new HashMap<>();
    public static HashMap<String, Integer> pattern = new HashMap<>();
    public AimAssist() {
        super(CheckType.AIMASSIST);
        cancelType = CancelType.NOTHING;
    }

    public static final CheckResult PASS = new CheckResult(false, CheckType.AIMASSIST, "");

    @Override
    public CheckResult runCheck(User user, Distance distance) {
        if (PermissionUtil.hasBypassPermission(user))
            return PASS;


        if (WAC.aimassist) {
            if (count.containsKey(user.getPlayer().getName()) && yaw.containsKey(user.getPlayer().getName()) && pitch.containsKey(user.getPlayer().getName())) {
                // abs is taken before wrapping, so a raw change of 350 gives -10 and never equals
                // a stored 10.
                boolean aimassist = yaw.get(user.getPlayer().getName()) == wrapAngleTo180_float(Math.abs(distance.getTo().getYaw() - distance.getFrom().getYaw()));

                double like = Math.abs(yaw.get(user.getPlayer().getName()) - wrapAngleTo180_float((distance.getTo().getYaw() - distance.getFrom().getYaw())));
                double yawc = Math.abs(distance.getTo().getYaw() - distance.getFrom().getYaw());

                double pitchc = Math.abs(distance.getTo().getPitch() - distance.getFrom().getPitch());

                if (pitchc > 40 && yawc == 0 && count.get(user.getPlayer().getName()) > WAC.aimassist_count / 2) {
                    return new CheckResult(true, CheckType.AIMASSIST, "(type : c) minimal_yaw");
                } else {

                    yaw.put(user.getPlayer().getName(), Math.abs(wrapAngleTo180_float(distance.getTo().getYaw() - distance.getFrom().getYaw())));
                    pitch.put(user.getPlayer().getName(), Math.abs(distance.getTo().getPitch() - distance.getFrom().getPitch()));
                }


                  // && binds before ||. The stored changes are zeroed when the wrapped yaw change
                  // is 0, or when the repeat is inexact and like lies outside 0 < like < 0.06 +
                  // count/25. count/25 is integer division, so with count 10 the window is 0 to
                  // 0.06.
                  if (!aimassist && (!(like > 0.0) || !(like < 0.06 + count.get(user.getPlayer().getName()) / 25)) || wrapAngleTo180_float((distance.getTo().getYaw() - distance.getFrom().getYaw())) == 0){
                      yaw.put(user.getPlayer().getName(), 0F);
                      pitch.put(user.getPlayer().getName(), 0F);
                  } else if(distance.getFrom().getPitch() - distance.getTo().getPitch() < wrapAngleTo180_float((distance.getFrom().getYaw() - distance.getTo().getYaw()))){
                      if(count.get(user.getPlayer().getName()) >= WAC.aimassist_count){
                          return new CheckResult(true, CheckType.AIMASSIST, "(type : a)");
                      }else {
                          if(aimassist) {
                              count.put(user.getPlayer().getName(), count.get(user.getPlayer().getName()) + 1);
                              pattern.put(user.getPlayer().getName(), 0);
                          } else{
                              // Each close but inexact repeat lengthens the run. Once the run
                              // exceeds 6, each step adds the run minus 2 to count; a run of 7
                              // adds 5.
                              if (pattern.containsKey(user.getPlayer().getName())){
                                  pattern.put(user.getPlayer().getName(), pattern.get(user.getPlayer().getName()) + 1);
                                  int patternCount = pattern.get(user.getPlayer().getName());
                                  if(patternCount > 6){
                                      count.put(user.getPlayer().getName(), count.get(user.getPlayer().getName()) + (patternCount - 2));
                                  }
                              }else{
                                  pattern.put(user.getPlayer().getName(), 0);
                              }
                          }
                      }
                  }
                yaw.put(user.getPlayer().getName(), Math.abs(wrapAngleTo180_float(distance.getTo().getYaw() - distance.getFrom().getYaw())));
                pitch.put(user.getPlayer().getName(), Math.abs(distance.getTo().getPitch() - distance.getFrom().getPitch()));
            } else {

                count.put(user.getPlayer().getName(), 0);
                yaw.put(user.getPlayer().getName(), Math.abs(wrapAngleTo180_float(distance.getTo().getYaw() - distance.getFrom().getYaw())));
                pitch.put(user.getPlayer().getName(), Math.abs(distance.getTo().getPitch() - distance.getFrom().getPitch()));
            }
        }


        return PASS;

    }
    /**
     * Truncates each value with intValue, so 2.9 is stored as 2.0.
     */
    public static double[] convertIntegers(List<Double> integers)
    {
        double[] ret = new double[integers.size()];
        Iterator<Double> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    /**
     * Grows a prefix of data one element at a time and returns true as soon as that prefix repeats
     * across the whole array. A one-element array matches itself, and an empty array returns
     * false.
     */
    static boolean hasPattern(double[] data) {
        ArrayList<Double> matchList = new ArrayList<Double>();
        for (int i = 0; i < data.length; i++) {
            matchList.add(data[i]);
            if (matchPattern(data, matchList) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same search but returns the length of the shortest repeating prefix, e.g. 2 for
     * {1,2,1,2}, or 0 when none is found.
     */
    static int getPatternSize(double[] ds){
        ArrayList<Double> matchList = new ArrayList<Double>();

        for (int i = 0; i < ds.length; i++) {

            matchList.add(ds[i]);

            if (matchPattern(ds, matchList) > 0) {
                return matchPattern(ds, matchList);
            }

        }
        return 0;
    }
    /**
     * @param data
     * @param matchList
     * @return the size of matchList if data repeats it throughout, otherwise 0
     */
    static int matchPattern(double[] data, ArrayList<Double> matchList) {

        // Element i is compared with prefix element i mod size, so a trailing partial copy still
        // matches: {1,2,1} repeats {1,2}. An empty matchList makes % throw ArithmeticException.
        for (int i = 0; i < data.length; i++) {

            if (data[i] != matchList.get(i % matchList.size())) {
                return 0;
            }

        }
        return matchList.size();
    }
    /**
     * Java % keeps the sign of the dividend, which leaves angle in (-360, 360). The two shifts
     * bring it into [-180, 180), so 190 becomes -170 and -200 becomes 160.
     */
    public static float wrapAngleTo180_float(float angle)
    {
        angle %= 360.0F;

        if (angle >= 180.0F)
        {
            angle -= 360.0F;
        }

        if (angle < -180.0F)
        {
            angle += 360.0F;
        }

        return angle;
    }
    /**
     * Considers the players within max blocks on each axis that the viewer can see, and returns
     * the one whose box the view ray enters nearest, or null. A collidesD result of -1 counts as
     * no hit.
     */
    public static Player getTargetPlayer(Player player, int max) {
       List<Player> possible = player.getNearbyEntities(max, max, max).stream()
                    .filter(entity -> entity instanceof Player)
                    .map(entity -> (Player) entity)
                    .filter(player::hasLineOfSight)
                    .collect(Collectors.toList());

            Ray ray = Ray.from(player);

            double d = -1;
            Player closest = null;
            for (Player player1 : possible) {
                AABB entityBox = AABB.from(player1);

                double dis = entityBox.collidesD(ray, 0, max);

                if (dis != -1 && (dis < d || d == -1)) {
                    d = dis;
                    closest = player1;
                }
            }

        return closest;
    }
}
