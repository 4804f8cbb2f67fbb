/*
 * Starts the anti-cheat when the server enables the plugin: it loads the config.yml keys into
 * public static fields that the checks read, registers the event listeners and schedules the
 * repeating tasks. Those tasks keep the tick-rate sample filled each tick, empty the per-tick and
 * per-15-second packet counters in Timer, and once a second run the click check for each player
 * before emptying the per-second counters. The static helpers give all listeners one shared way to
 * find a player's User, report and record failures, kick, read ping, match chat against the
 * blocklist and decide whether a player is checked at all. onEnable must run before any helper
 * that calls getInstance or reads the settings.
 */
package tk.wellalix.plugins.vac;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.checks.combat.AutoClicker;
import tk.wellalix.plugins.vac.checks.player.Timer;
import tk.wellalix.plugins.vac.emo.UserManager;
import tk.wellalix.plugins.vac.events.AuraDebug;
import tk.wellalix.plugins.vac.events.BlockListener;
import tk.wellalix.plugins.vac.events.CheckManager;
import tk.wellalix.plugins.vac.events.DamageListener;
import tk.wellalix.plugins.vac.events.ExemptionEvent;
import tk.wellalix.plugins.vac.events.HealthListener;
import tk.wellalix.plugins.vac.events.InventoryListener;
import tk.wellalix.plugins.vac.events.JoinLeaveListener;
import tk.wellalix.plugins.vac.events.KillAura;
import tk.wellalix.plugins.vac.events.LegitMoveHandler;
import tk.wellalix.plugins.vac.events.LookPacketListener;
import tk.wellalix.plugins.vac.events.PatternShooter;
import tk.wellalix.plugins.vac.events.ProtocolListener;
import tk.wellalix.plugins.vac.events.WorkEvent;
import tk.wellalix.plugins.vac.util.Lag;
import tk.wellalix.plugins.vac.util.User;

/**
 * The plug-in: reads the settings from config.yml, registers the listeners and schedules the
 * per-tick and per-second work.
 */
public class WAC extends JavaPlugin {

	/**
	 * Set first thing in onEnable; before that, getInstance returns null and logtoperm would fail.
	 */
	private static WAC instance;
	private UserManager userManager;

	/**
	 * Keyed by player UUID. WAC itself only reads this map, so getUser returns null for any player
	 * without an entry.
	 */
	public static Map<UUID, User> USERS = new HashMap<UUID, User>();
	public static int kicks = 0;

	/**
	 * Filled by loadSettings from the config keys of the same names. They are static so every
	 * check reads the values loaded at enable without holding a reference to the plugin.
	 */
	public static boolean debug, chat_protection, decrese_violation;
	public static int vl_before_staff_notification, vl_before_kick, violation_devisor;
	public static double decrese_amount;
	public static List<String> blocklist;
	// checks wait this long after damage, join, respawn, teleport or slime
	public static long exemption_time;
	public static boolean timer, aimassist, move, pingspoof, badpackets, badpackets_ping;
	public static double timer_maxpackets, pingspoof_difference;
	public static int aimassist_count, moveVerbose, movePacketRetrivalTime, moveVerbosePacketRetrivalTime;
	public static long moveAnalysisTime;
	public static int pingspoof_verbose, max_interactions, max_toggles;
	public static boolean speed, speed_air, speed_bhop, speed_noslowdown, speed_onground, speed_movedcalculated;
	public static double speed_onground_speed, speed_onground_speed_overhead;
	public static boolean glide, glide_tim, glide_fastfall, glide_unnormal_movements, glide_limit, glide_float,
			glide_intercept, glide_onground_spoof, glide_float_exp, glide_slowfall;
	public static boolean normalmovements_step, normalmovements_airjump, normalmovements_vclip, normalmovements_long,
			normalmovements_survivalfly, normalmovements_climb, normalmovements_toohigh, normalmovements_invalidmotion;
	public static boolean hopmodifier, head, heuristics, hitspeed, jesus, nofall, noslowdown, sneakspeed, scaffold,
			ghost, fastladder, falltime;

	@Override
	public void onEnable() {
		instance = this;
		// Copies the bundled config.yml into the data folder only when no file is there yet, so an
		// edited file is kept. It runs before loadSettings so that the first start reads the
		// bundled values.
		saveDefaultConfig();
		// Has to come before the listener registration: debug decides whether AuraDebug is
		// registered, and the handlers read these fields as soon as events arrive.
		loadSettings(getConfig());
		userManager = new UserManager();

		// Each listener gets a fresh instance registered against this plugin, so each stops
		// receiving events when the plugin is disabled.
		for (Listener listener : new Listener[] { new JoinLeaveListener(), new ExemptionEvent(), new WorkEvent(),
				new LegitMoveHandler(), new CheckManager(), new LookPacketListener(), new BlockListener(),
				new DamageListener(), new HealthListener(), new InventoryListener(), new KillAura(),
				new PatternShooter(), new ProtocolListener() }) {
			Bukkit.getPluginManager().registerEvents(listener, this);
		}
		if (debug) {
			Bukkit.getPluginManager().registerEvents(new AuraDebug(), this);
		}
		// A separate static setup step on ProtocolListener, run after its Bukkit registration
		// above.
		ProtocolListener.registerListeners();

		// Lag must run every tick from tick 0. Its ring of 100 timestamps then holds one entry per
		// tick, and getTPS can compare two times 100 ticks apart.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Lag(), 0L, 1L);
		// moves in one tick
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				// Emptied every tick, so whatever Timer stores in countB only covers the moves of
				// the current tick.
				Timer.countB.clear();
			}
		}, 0L, 1L);
		// hits, toggles and interactions a second
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				// Players with no User entry are skipped instead of being checked.
				for (Player player : Bukkit.getOnlinePlayers()) {
					User user = getUser(player);
					if (user == null) {
						continue;
					}
					// AutoClicker sees the hits gathered since the previous run. With a delay and
					// period of 20 ticks, the first run is at tick 20 and each later run covers
					// one second at 20 TPS.
					CheckResult result = AutoClicker.runCheck(user, player);
					if (result.failed()) {
						CheckManager.flag(user, result);
					}
					// The reset comes after the check so that the next run starts counting from
					// zero. Doing it before the check would leave the check with no hits to look
					// at.
					user.resetHits();
				}
				// Emptied once for all players after the loop, which makes the toggle and
				// interaction limits per-second limits.
				WorkEvent.toggles.clear();
				WorkEvent.interactions.clear();
			}
		}, 20L, 20L);
		// packets over 15 seconds
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				// 300 ticks is 15 seconds at 20 TPS, so Timer.count holds at most one 15-second
				// window of packets.
				Timer.count.clear();
			}
		}, 300L, 300L);
	}

	/**
	 * Called only from onEnable, so changes to config.yml take effect at the next enable. A key
	 * missing from both the file and the bundled defaults reads as false, 0 or an empty list.
	 */
	private static void loadSettings(FileConfiguration config) {
		debug = config.getBoolean("debug");
		chat_protection = config.getBoolean("chat_protection");
		blocklist = config.getStringList("blocklist");
		exemption_time = config.getLong("exemption_time");
		vl_before_staff_notification = config.getInt("vl_before_staff_notification");
		vl_before_kick = config.getInt("vl_before_kick");
		violation_devisor = config.getInt("violation_devisor");
		decrese_violation = config.getBoolean("decrese_violation");
		decrese_amount = config.getDouble("decrese_amount");
		timer = config.getBoolean("timer");
		timer_maxpackets = config.getDouble("timer_maxpackets");
		aimassist = config.getBoolean("aimassist");
		aimassist_count = config.getInt("aimassist_count");
		move = config.getBoolean("move");
		moveVerbose = config.getInt("moveVerbose");
		moveAnalysisTime = config.getLong("moveAnalysisTime");
		movePacketRetrivalTime = config.getInt("movePacketRetrivalTime");
		moveVerbosePacketRetrivalTime = config.getInt("moveVerbosePacketRetrivalTime");
		pingspoof = config.getBoolean("pingspoof");
		pingspoof_difference = config.getDouble("pingspoof_difference");
		pingspoof_verbose = config.getInt("pingspoof_verbose");
		max_interactions = config.getInt("max_interactions");
		max_toggles = config.getInt("max_toggles");
		badpackets = config.getBoolean("badpackets");
		badpackets_ping = config.getBoolean("badpackets_ping");
		speed = config.getBoolean("speed");
		speed_air = config.getBoolean("speed_air");
		speed_bhop = config.getBoolean("speed_bhop");
		speed_noslowdown = config.getBoolean("speed_noslowdown");
		speed_onground = config.getBoolean("speed_onground");
		speed_onground_speed = config.getDouble("speed_onground_speed");
		speed_onground_speed_overhead = config.getDouble("speed_onground_speed_overhead");
		speed_movedcalculated = config.getBoolean("speed_movedcalculated");
		glide = config.getBoolean("glide");
		glide_tim = config.getBoolean("glide_tim");
		glide_fastfall = config.getBoolean("glide_fastfall");
		glide_unnormal_movements = config.getBoolean("glide_unnormal_movements");
		glide_limit = config.getBoolean("glide_limit");
		glide_float = config.getBoolean("glide_float");
		glide_intercept = config.getBoolean("glide_intercept");
		glide_onground_spoof = config.getBoolean("glide_onground_spoof");
		glide_float_exp = config.getBoolean("glide_float_exp");
		glide_slowfall = config.getBoolean("glide_slowfall");
		normalmovements_step = config.getBoolean("normalmovements_step");
		normalmovements_airjump = config.getBoolean("normalmovements_airjump");
		normalmovements_vclip = config.getBoolean("normalmovements_vclip");
		normalmovements_long = config.getBoolean("normalmovements_long");
		normalmovements_survivalfly = config.getBoolean("normalmovements_survivalfly");
		normalmovements_climb = config.getBoolean("normalmovements_climb");
		normalmovements_toohigh = config.getBoolean("normalmovements_toohigh");
		normalmovements_invalidmotion = config.getBoolean("normalmovements_invalidmotion");
		hopmodifier = config.getBoolean("hopmodifier");
		head = config.getBoolean("head");
		heuristics = config.getBoolean("heuristics");
		hitspeed = config.getBoolean("hitspeed");
		jesus = config.getBoolean("jesus");
		nofall = config.getBoolean("nofall");
		noslowdown = config.getBoolean("noslowdown");
		sneakspeed = config.getBoolean("sneakspeed");
		scaffold = config.getBoolean("scaffold");
		ghost = config.getBoolean("ghost");
		fastladder = config.getBoolean("fastladder");
		falltime = config.getBoolean("falltime");
	}

	public static WAC getInstance() {
		return instance;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public static User getUser(Player player) {
		// Returns null for a player with no entry. Callers check for it, and shouldCheck returns
		// false on null.
		return USERS.get(player.getUniqueId());
	}

	/**
	 * Tells staff holding vagmemes.notify, and the console, that a player failed a check.
	 */
	public static void log(User u, CheckResult result) {
		// The violation level is looked up by player name in CheckManager.vl. A name with no entry
		// there prints as null.
		String name = u.getPlayer().getName();
		Bukkit.broadcast("§7[§cVagmemes§7] §f" + name + " §7failed §c" + result.getType().getName() + " §7"
				+ result.getMessage() + " §8(vl: " + CheckManager.vl.get(name) + ")", "vagmemes.notify");
	}

	/**
	 * Appends a dated line to the permanent log in the data folder.
	 */
	public static void logtoperm(String message) {
		// Creates the data folder if needed, so the FileWriter can open log.txt even on the first
		// write.
		getInstance().getDataFolder().mkdirs();
		// The true argument appends to log.txt instead of replacing it. Try-with-resources closes
		// the writer even when the write throws.
		try (FileWriter writer = new FileWriter(new File(getInstance().getDataFolder(), "log.txt"), true)) {
			// The stamp is the server clock's local date and 24-hour time, followed by a space and
			// the message, one line per call.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message
					+ System.lineSeparator());
		} catch (IOException e) {
			// A failed write is only logged as a warning; the caller gets no exception and the
			// line is lost.
			getInstance().getLogger().warning("Could not write the log: " + e.getMessage());
		}
	}

	public static void kick(Player player) {
		player.kickPlayer("§bKicked for hacking");
		// Sent to every online player after the kick, so the kicked player does not see it.
		Bukkit.broadcastMessage("[Vagmemes] §7" + player.getName() + " got kicked for §2hacking");
	}

	public static int getPing(Player player) {
		// Reads the ping held by the server's own player object. The cast throws
		// ClassCastException for a Player that is not a CraftPlayer.
		return ((CraftPlayer) player).getHandle().ping;
	}

	public static boolean isInBlocklist(String message) {
		for (String word : blocklist) {
			// Case-insensitive substring match: the word "spam" matches "SPAMMER here". An empty
			// blocklist matches nothing.
			if (message.toLowerCase().contains(word.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * False for an unknown player and while the player is exempt after damage, join, respawn,
	 * teleport or slime.
	 */
	public static boolean shouldCheck(User user, CheckType type) {
		// The null test comes first, so ExemptionEvent is never asked about an unknown player. The
		// result is true only once exemption_time milliseconds have passed since ExemptionEvent's
		// last recorded time for the user.
		return user != null && ExemptionEvent.timeSinceLastDamageMS(user) >= exemption_time;
	}
}
