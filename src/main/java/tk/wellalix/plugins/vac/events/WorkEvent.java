/*
 * Listens for Bukkit player events and keeps per-player anti-cheat and chat state in maps keyed by
 * player name. Movement, join, teleport and respawn handlers store a last position in x, y and z
 * only while the player has no CheckManager.taskID entry; the teleport, grounded-move and delayed
 * respawn handlers also need the player to be on ground. Respawn, death and teleport also reset
 * FallTime, Speed or Glide state. Commands are screened for a debug toggle and for op-style
 * commands that need a random confirmation key. When chat protection is on, chat is filtered for
 * caps, blocked words, repeats, links and rate.
 */
package tk.wellalix.plugins.vac.events;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.movement.FallTime;
import tk.wellalix.plugins.vac.checks.movement.Glide;
import tk.wellalix.plugins.vac.checks.movement.Speed;
import tk.wellalix.plugins.vac.emo.Data;
import tk.wellalix.plugins.vac.util.MovementUtil;
import tk.wellalix.plugins.vac.util.PermissionUtil;
import tk.wellalix.plugins.vac.util.StringUtil;

public class WorkEvent implements Listener {

    static List<String> checking = new ArrayList<>();
    /**
     * Synchronized because onSpeak runs on asynchronous chat threads; it grows with every new
     * distinct chat message, and nothing here removes entries.
     */
    public static List<String> msgs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Player name to the one-time key they must type; kept in step with cmd, and both are removed
     * together.
     */
    private HashMap<String, String> confirm = new HashMap<>();
    /**
     * Player name to the full command text waiting for its confirmation key.
     */
    private HashMap<String, String> cmd = new HashMap<>();
    public static HashMap<String, Long> dmg = new HashMap<String, Long>();
    /**
     * Player name to the time in milliseconds of the chat message that opened the current rate
     * window; concurrent because onSpeak writes it off the main thread.
     */
    public static Map<String, Double> msg = new ConcurrentHashMap<String, Double>();
    /**
     * The first toggle stores 0, so the value is the number of toggles minus one.
     */
    public static HashMap<String, Integer> toggles = new HashMap<String, Integer>();
    public static HashMap<String, Integer> interactions = new HashMap<String, Integer>();
    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp|ww?)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Last recorded X per player; y and z below hold the matching coordinates and are written
     * together with it.
     */
    public static HashMap<String, Double> x = new HashMap<String, Double>();
    public static HashMap<String, Double> y = new HashMap<String, Double>();
    public static HashMap<String, Double> z = new HashMap<String, Double>();
    /**
     * One flag for the whole server, not per player.
     */
    public static boolean debug = false;

    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        // Runs before the cause check, so even UNKNOWN teleports pass Y plus 100, taken from the
        // player's location when the event fires.
        Glide.registerFly(e.getPlayer().getName(), e.getPlayer().getLocation().getY() + 100);
        if (e.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN)
            return;
        // Positions and the fall timer are recorded only from on-ground locations.
        if (!MovementUtil.isOnGround(e.getPlayer().getLocation())) return;
        // While the player has a CheckManager.taskID entry, the stored position is left untouched.
        if (!CheckManager.taskID.containsKey(e.getPlayer().getName())) {
            FallTime.time.put(e.getPlayer().getName(), System.currentTimeMillis());
            y.put(e.getPlayer().getName(), e.getPlayer().getLocation().getY());
            x.put(e.getPlayer().getName(), e.getPlayer().getLocation().getX());
            z.put(e.getPlayer().getName(), e.getPlayer().getLocation().getZ());
        }
    }


    @EventHandler
    public void onSwing(PlayerAnimationEvent e) {
        Data data = WAC.getInstance().getUserManager().getUser(e.getPlayer().getUniqueId());
        // Players without registered user data are skipped.
        if(data != null) {
            data.setSwingMS(System.currentTimeMillis());
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        if (FallTime.time.containsKey(e.getPlayer().getName())) {
            // Backdates the fall timer by 10 seconds, and only when the player already has one.
            FallTime.time.put(e.getPlayer().getName(), System.currentTimeMillis() - 10000);
        }
        Speed.mill.remove(e.getPlayer().getName());
        Glide.registerFly(e.getPlayer().getName(), e.getPlayer().getLocation().getY() + 0.1);
        // Delayed by 20 ticks (about one second at full tick rate), so the position is read after
        // the player is placed at the respawn point.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(WAC.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (!CheckManager.taskID.containsKey(e.getPlayer().getName())) {
                    y.put(e.getPlayer().getName(), e.getPlayer().getLocation().getY());
                    x.put(e.getPlayer().getName(), e.getPlayer().getLocation().getX());
                    z.put(e.getPlayer().getName(), e.getPlayer().getLocation().getZ());
                }
            }
        }, 20L);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Speed.mill.remove(e.getEntity().getName());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Unlike the move and teleport handlers, this records the join position whether or not the
        // player is on ground.
        if (!CheckManager.taskID.containsKey(e.getPlayer().getName())) {
            y.put(e.getPlayer().getName(), e.getPlayer().getLocation().getY());
            x.put(e.getPlayer().getName(), e.getPlayer().getLocation().getX());
            z.put(e.getPlayer().getName(), e.getPlayer().getLocation().getZ());
        }
        Glide.registerFly(e.getPlayer().getName(), e.getPlayer().getLocation().getY());
    }


    @EventHandler
    public void sneakEvent(PlayerToggleSneakEvent e) {
        if (toggles.containsKey(e.getPlayer().getName())) {
            toggles.put(e.getPlayer().getName(), toggles.get(e.getPlayer().getName()) + 1);
        } else {
            toggles.put(e.getPlayer().getName(), 0);
        }
    }

    @EventHandler
    public void interaction(PlayerInteractEvent e) {
        // Only right clicks are counted; as with toggles, the first one stores 0.
        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (interactions.containsKey(e.getPlayer().getName())) {
                interactions.put(e.getPlayer().getName(), interactions.get(e.getPlayer().getName()) + 1);
            } else {
                interactions.put(e.getPlayer().getName(), 0);
            }
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if (!MovementUtil.isOnGround(e.getPlayer().getLocation())) return;
        if (!CheckManager.taskID.containsKey(e.getPlayer().getName())) {
            // Stores the floored block Y, so 64.7 is kept as 64.0, while X and Z keep their exact
            // values.
            y.put(e.getPlayer().getName(), (double) e.getPlayer().getLocation().getBlockY());
            x.put(e.getPlayer().getName(), e.getPlayer().getLocation().getX());
            z.put(e.getPlayer().getName(), e.getPlayer().getLocation().getZ());

        }
    }

    @EventHandler
    public void onPlayerCommandPreprocess(final PlayerCommandPreprocessEvent event) {
        // Bypass holders skip every check below, including the debug toggle and key confirmation.
        if (PermissionUtil.hasBypassPermission(WAC.getUser(event.getPlayer())))
            return;
        //Debug command
        if (event.getMessage().contains("/vagdebug")) {
            // Cancelled for everyone, because the message contains "/vagdebug" anywhere; only
            // vagmemes.debug holders flip the flag.
            event.setCancelled(true);
            if (event.getPlayer().hasPermission("vagmemes.debug")) {
                if (!debug) {
                    debug = true;
                    event.getPlayer().sendMessage("§aEnabled §bDebug mode");
                } else {
                    debug = false;
                    event.getPlayer().sendMessage("§cDisabled §bDebug mode");
                }
            }
        }
        //block //calc command

        if (event.getMessage().contains("//calc for") && WAC.chat_protection) {
            WAC.kick(event.getPlayer());
            event.setCancelled(true);
        }
        //confirmation key
        if (confirm.containsKey(event.getPlayer().getName())) {
            if (event.getMessage().equals(confirm.get(event.getPlayer().getName()))) {
                event.setCancelled(true);
                event.getPlayer().sendMessage("§dKey accepted, executing §f" + cmd.get(event.getPlayer().getName()));
                WAC.logtoperm(event.getPlayer().getName() + " key just got accepted and the command (" + cmd.get(event.getPlayer().getName()) + ") was executed");
                if (event.getPlayer().isOp())
                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd.get(event.getPlayer().getName()).replaceFirst("/", ""));
                cmd.remove(event.getPlayer().getName());
                confirm.remove(event.getPlayer().getName());
            } else {
                event.setCancelled(true);
                event.getPlayer().sendMessage("§cWrong key!, Key reset");
                cmd.remove(event.getPlayer().getName());
                confirm.remove(event.getPlayer().getName());
            }
        }
        //op commands
        if (event.getMessage().contains("op ") || event.getMessage().contains("deop") || event.getMessage().contains("/man") || event.getMessage().contains("/pex") || event.getMessage().contains("/sudo")) {
            if (event.getPlayer().isOp()) {
                if (!confirm.containsKey(event.getPlayer().getName())) {
                    cmd.put(event.getPlayer().getName(), event.getMessage());
                    // The leading "/" makes the key arrive as a command, so it comes back through
                    // this same handler.
                    String rnd = "/" + randomString(8);
                    confirm.put(event.getPlayer().getName(), rnd);
                    event.getPlayer().sendMessage("§cDid you mean to send §f" + cmd.get(event.getPlayer().getName()) + " §c?. If so, Please type " + rnd);
                    event.setCancelled(true);
                }
            }
        }
    }

    static String randomString(int maxLength) {
        Random random = new SecureRandom();
        // The range '!' to '~' covers printable ASCII without the space.
        int startChar = '!';
        int endChar = '~';

        // The upper bound is exclusive, hence endChar + 1; exactly maxLength characters are
        // returned, each from a new SecureRandom.
        return random
                .ints(maxLength, startChar, endChar + 1)
                .mapToObj(i -> (char) i)
                .collect(StringBuilder::new, StringBuilder::append, StringBuilder::append)
                .toString();
    }

    @EventHandler
    public void onSpeak(AsyncPlayerChatEvent event) {
        if (WAC.chat_protection) {
            // Each check below cancels on its own and the later ones still run, so one message can
            // get several warnings.
            if (PermissionUtil.hasBypassPermission(WAC.getUser(event.getPlayer())))
                return;
            final long max_caps = 50L;// 50 percent
            String message = event.getMessage();
            // getUpperCasePercentage returns a whole percentage, e.g. "HeLLo" is 3*100/5 = 60, so it
            // is blocked.
            if (StringUtil.getUpperCasePercentage(message) >= max_caps && message.length() > 3) {
                event.getPlayer().sendMessage("§7* §4[VAGSPAM] §fPlease reduce the number of capital letters in your message");
                event.setCancelled(true);
            }


            // The message is lower-cased first, so the blocklist lookup does not depend on case.
            if (WAC.isInBlocklist(event.getMessage().toLowerCase())) {
                event.getPlayer().sendMessage("§7* §4[VAGSPAM] §fPlease do not send messages which include profanity");
                event.setCancelled(true);
            }

            // The match is exact and case-sensitive, and a message is recorded even when an
            // earlier check already cancelled it.
            if (!msgs.contains(event.getMessage())) {
                msgs.add(event.getMessage());
            } else {
                event.getPlayer().sendMessage("§7* §4[VAGSPAM] §fPlease do not repeat a message that has already been sent in the chat before");
                event.setCancelled(true);
            }

            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(event.getMessage());
            if (m.find()) {
                event.getPlayer().sendMessage("§7* §4[VAGSPAM] §fPlease remove all links from the message!");
                event.setCancelled(true);
            }
            // Example: message at 0 ms is stored and allowed; at 1000 ms the gap is 1000, so it is
            // blocked and the stored time becomes 800; at 2000 ms the gap is 1200, blocked, stored
            // 1600; at 3000 ms the gap is 1400, so the entry is dropped and the message is
            // allowed, and the next one starts a new window.
            if (msg.containsKey(event.getPlayer().getName())) {
                double diff = System.currentTimeMillis() - msg.get(event.getPlayer().getName());
                if (diff > 1350) {
                    msg.remove(event.getPlayer().getName());
                } else {
                    event.getPlayer().sendMessage("§7* §4[VAGSPAM] §fPlease slow down!");
                    event.setCancelled(true);
                    msg.put(event.getPlayer().getName(), msg.get(event.getPlayer().getName()) + 800);
                }
            } else {
                msg.put(event.getPlayer().getName(), (double) System.currentTimeMillis());
            }
        }

    }

    /**
     * Records a time for the player in the shared dmg map, replacing any earlier one.
     */
    static void dmg(String name, long time) {
        dmg.put(name, time);
    }

    private void confirm(String name, String code) {
        confirm.put(name, code);
    }

    private void cmd(String name, String code) {
        cmd.put(name, code);
    }
}
