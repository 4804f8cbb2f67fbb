/*
 * Checks whether a user's player holds the shared bypass permission node.
 */
package tk.wellalix.plugins.vac.util;

public class PermissionUtil {

    public static String bypassPermission = "vagmemes.bypass";

    public static boolean hasBypassPermission(User u) {
        return u.getPlayer().hasPermission(bypassPermission);
    }
}
