// Stand-in for the CraftBukkit (v1_8_R3) server, for running the plug-in without a server.
// It loads the plug-in named by plugin.yml and runs console lines, each one action as players'
// clients and the server would produce it (grammar in GAPS.md part 1). One thread; everything a
// player or the console is sent is printed on System.out, one line each.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class CraftServer implements Server {
    private final File root;
    private final CraftWorld world = new CraftWorld("world");
    private final CraftScheduler scheduler = new CraftScheduler();
    private final CraftPluginManager pluginManager = new CraftPluginManager();
    private final CraftProtocolManager protocolManager = new CraftProtocolManager();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>(); // by lower-case name
    private final ConsoleCommandSender console = new Console();
    private final Logger logger = new Logger("Minecraft", null) {
        @Override
        public void log(LogRecord record) {
            if (isLoggable(record.getLevel())) {
                System.out.println("[server] " + new SimpleFormatter().formatMessage(record));
            }
        }
    };
    private int nextEntityId = 1;
    private JavaPlugin plugin;
    private String pluginVersion;

    /** A server with the world "world", files under root; it becomes Bukkit's (and ProtocolLib's) server. */
    public CraftServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Loads, names and enables the plug-in that plugin.yml on the classpath names. */
    public void enablePlugin() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null || loader.getResource("plugin.yml") == null) {
            loader = CraftServer.class.getClassLoader();
        }
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("plugin.yml is not on the classpath");
            }
            description = (Map<?, ?>) new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read plugin.yml", e);
        }
        String name = String.valueOf(description.get("name"));
        pluginVersion = String.valueOf(description.get("version"));
        pluginManager.addPermissions((Map<?, ?>) description.get("permissions"));
        try {
            plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader)
                    .getDeclaredConstructor().newInstance();
            Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, String.class, File.class);
            init.setAccessible(true);
            init.invoke(plugin, this, name, new File(new File(root, "plugins"), name));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in " + name, e);
        }
        plugin.getLogger().info("Enabling " + name + " v" + pluginVersion);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            System.out.println("[error] Error occurred while enabling " + name + ": " + e);
            e.printStackTrace();
        }
    }

    private void disablePlugin() {
        plugin.getLogger().info("Disabling " + plugin.getName() + " v" + pluginVersion);
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            System.out.println("[error] Error occurred while disabling " + plugin.getName() + ": " + e);
            e.printStackTrace();
        }
    }

    /** The packet manager ProtocolLibrary hands out while this is Bukkit's server. */
    public CraftProtocolManager getProtocolManager() {
        return protocolManager;
    }

    // ---- Server ----

    public CraftPluginManager getPluginManager() {
        return pluginManager;
    }

    public CraftScheduler getScheduler() {
        return scheduler;
    }

    /**
     * A copy taken at the call, so a caller such as tick can quit players while looping over it;
     * CraftBukkit hands out an unmodifiable view of its live player list.
     */
    public Collection<CraftPlayer> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<CraftPlayer>(players.values()));
    }

    /** The online player of that name (ignoring case), or null. */
    public CraftPlayer getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    /** Reaches the senders subscribed to the node: set on them, or declared with a default that grants it. */
    public int broadcast(String message, String permission) {
        int count = 0;
        for (CraftPlayer p : getOnlinePlayers()) {
            if (p.hasPermission(permission)
                    && (p.isPermissionSet(permission) || pluginManager.grantsByDefault(permission, p.isOp()) != null)) {
                p.sendMessage(message);
                count++;
            }
        }
        if (Boolean.TRUE.equals(pluginManager.grantsByDefault(permission, true))) {
            console.sendMessage(message);
            count++;
        }
        return count;
    }

    /**
     * Prints one line and returns the count of online players; CraftBukkit instead sends the
     * message to each holder of the user broadcast permission and returns how many received it.
     */
    public int broadcastMessage(String message) {
        System.out.println("[broadcast] " + message);
        return players.size();
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Only prints the line and reports success; CraftBukkit looks the command up and runs it, and
     * returns false when no command matches.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        System.out.println("[dispatch] " + commandLine);
        return true;
    }

    public Logger getLogger() {
        return logger;
    }

    private static class Console implements ConsoleCommandSender {
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean isOp() {
            return true;
        }

        public void setOp(boolean value) {
            throw new UnsupportedOperationException("The console is always op");
        }

        /**
         * Grants every node; CraftBukkit's console goes through the normal permission checks as an
         * operator, so a node declared with default false is denied to it.
         */
        public boolean hasPermission(String name) {
            return true;
        }
    }

    // ---- ticks ----

    /** One server tick, without sleeping: kicked players leave, then the due tasks run. */
    public void tick() {
        for (CraftPlayer p : getOnlinePlayers()) {
            // Kicked players leave only here, at the next tick, with PlayerQuitEvent alone; the
            // server fires PlayerKickEvent and disconnects them when they are kicked.
            if (p.isKicked()) {
                quit(p);
            }
        }
        scheduler.tick();
    }

    // N ticks 50 ms apart, measured from the start of the wait.
    private void waitTicks(int n) {
        long start = System.nanoTime();
        for (int i = 1; i <= n; i++) {
            long left = start + i * 50000000L - System.nanoTime();
            if (left > 0) {
                try {
                    Thread.sleep(left / 1000000L, (int) (left % 1000000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            tick();
        }
    }

    // ---- console lines ----

    private static class BadLine extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadLine(String message) {
            super(message);
        }
    }

    /** Runs one console line; a line it cannot run prints "[error] ..." and does nothing. */
    public void execute(String line) {
        String[] t = line.trim().split("\\s+");
        if (t[0].isEmpty() || t[0].startsWith("#")) {
            return;
        }
        try {
            run(t);
        } catch (BadLine e) {
            System.out.println("[error] " + e.getMessage());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("[error] bad arguments: " + line.trim());
        }
    }

    private void run(String[] t) {
        String cmd = t[0];
        if (cmd.equals("wait")) {
            args(t, 2, 2);
            waitTicks(Integer.parseInt(t[1]));
            return;
        }
        if (cmd.equals("block")) {
            args(t, 5, 5);
            world.setType(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]), material(t[4]));
            return;
        }
        if (cmd.equals("join")) {
            args(t, 2, 2);
            if (getPlayerExact(t[1]) != null) {
                throw new BadLine("player already online: " + t[1]);
            }
            CraftPlayer p = new CraftPlayer(t[1], nextEntityId++, world.getSpawnLocation());
            players.put(t[1].toLowerCase(), p);
            // Any join message set on the event is not shown here, whereas the server broadcasts
            // it.
            pluginManager.callEvent(new PlayerJoinEvent(p));
            return;
        }
        if (!Arrays.asList("quit", "op", "perm", "move", "set", "chat", "cmd", "sneak", "use", "swing", "attack",
                "place", "click", "regen", "damage", "teleport", "die", "respawn").contains(cmd)) {
            throw new BadLine("unknown command: " + cmd);
        }
        CraftPlayer p = player(t.length > 1 ? t[1] : "");
        String name = p.getName();
        if (cmd.equals("quit")) {
            args(t, 2, 2);
            quit(p);
        } else if (cmd.equals("op")) {
            args(t, 3, 3);
            p.setOp(bool(t[2]));
        } else if (cmd.equals("perm")) {
            args(t, 4, 4);
            p.setPermission(t[2], bool(t[3]));
        } else if (cmd.equals("move")) {
            move(p, t);
        } else if (cmd.equals("set")) {
            set(p, t);
        } else if (cmd.equals("chat")) {
            args(t, 3, Integer.MAX_VALUE);
            AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, rest(t, 2));
            if (!fire(e, name)) {
                // Always formats as "<name> message" and prints it once, ignoring the event's
                // format and recipient set, which the server uses to build the line and choose who
                // receives it.
                broadcastMessage("<" + name + "> " + e.getMessage());
            }
        } else if (cmd.equals("cmd")) {
            args(t, 3, Integer.MAX_VALUE);
            PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(p, rest(t, 2));
            if (!fire(e, name)) {
                // Only logged; the server would go on to dispatch the possibly rewritten command,
                // which never runs here.
                System.out.println("[command] " + name + " issued server command: " + e.getMessage());
            }
        } else if (cmd.equals("sneak")) {
            args(t, 2, 2);
            PlayerToggleSneakEvent e = new PlayerToggleSneakEvent(p, !p.isSneaking());
            if (!fire(e, name)) {
                p.setSneaking(e.isSneaking());
            }
        } else if (cmd.equals("use")) {
            args(t, 3, 3);
            if (t[2].equals("air") || t[2].equals("block")) {
                Action action = t[2].equals("air") ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
                fire(new PlayerInteractEvent(p, action), name);
            } else {
                throw new BadLine("use takes air or block: " + t[2]);
            }
        } else if (cmd.equals("swing")) {
            args(t, 2, 2);
            fire(new PlayerAnimationEvent(p), name);
        } else if (cmd.equals("attack")) {
            args(t, 3, 3);
            attack(p, t[2]);
        } else if (cmd.equals("place")) {
            args(t, 9, 9);
            int x = Integer.parseInt(t[2]), y = Integer.parseInt(t[3]), z = Integer.parseInt(t[4]);
            Material type = material(t[5]), old = world.getType(x, y, z);
            Block against = world.getBlockAt(Integer.parseInt(t[6]), Integer.parseInt(t[7]), Integer.parseInt(t[8]));
            world.setType(x, y, z, type);
            if (fire(new BlockPlaceEvent(world.getBlockAt(x, y, z), against, p), name)) {
                world.setType(x, y, z, old);
            }
        } else if (cmd.equals("click")) {
            args(t, 2, 2);
            fire(new InventoryClickEvent(p), name);
        } else if (cmd.equals("regen")) {
            args(t, 3, 4);
            RegainReason reason = t.length > 3 ? value(RegainReason.class, t[3]) : RegainReason.SATIATED;
            EntityRegainHealthEvent e = new EntityRegainHealthEvent(p, Double.parseDouble(t[2]), reason);
            if (!fire(e, name)) {
                p.setHealth(Math.min(20, p.getHealth() + e.getAmount()));
            }
        } else if (cmd.equals("damage")) {
            args(t, 4, 4);
            hurt(p, new EntityDamageEvent(p, value(DamageCause.class, t[2]), Double.parseDouble(t[3])), name);
        } else if (cmd.equals("teleport")) {
            args(t, 5, 6);
            Location to = p.getLocation();
            to.setX(Double.parseDouble(t[2]));
            to.setY(Double.parseDouble(t[3]));
            to.setZ(Double.parseDouble(t[4]));
            TeleportCause cause = t.length > 5 ? value(TeleportCause.class, t[5]) : TeleportCause.COMMAND;
            if (!p.teleport(to, cause)) {
                System.out.println("[cancelled] PlayerTeleportEvent " + name);
            }
        } else if (cmd.equals("die")) {
            args(t, 2, 2);
            die(p);
        } else {
            args(t, 2, 2);
            p.respawn(p.getLocation()); // health back first, so handlers see a live player
            PlayerRespawnEvent e = new PlayerRespawnEvent(p, world.getSpawnLocation());
            pluginManager.callEvent(e);
            p.respawn(e.getRespawnLocation());
        }
    }

    // move NAME X Y Z [YAW PITCH] [ground|air]
    private void move(CraftPlayer p, String[] t) {
        args(t, 5, 8);
        Location from = p.getLocation();
        Location to = new Location(world, Double.parseDouble(t[2]), Double.parseDouble(t[3]),
                Double.parseDouble(t[4]), from.getYaw(), from.getPitch());
        int i = 5;
        if (t.length >= 7 && !t[5].equals("ground") && !t[5].equals("air")) {
            to.setYaw(Float.parseFloat(t[5]));
            to.setPitch(Float.parseFloat(t[6]));
            i = 7;
        }
        Boolean ground = null;
        if (i < t.length) {
            if (!t[i].equals("ground") && !t[i].equals("air") || i + 1 < t.length) {
                throw new BadLine("move takes X Y Z [YAW PITCH] [ground|air]");
            }
            ground = t[i].equals("ground");
        }
        boolean moved = to.getX() != from.getX() || to.getY() != from.getY() || to.getZ() != from.getZ();
        boolean turned = to.getYaw() != from.getYaw() || to.getPitch() != from.getPitch();
        PacketType type = moved && turned ? PacketType.Play.Client.POSITION_LOOK
                : turned ? PacketType.Play.Client.LOOK : PacketType.Play.Client.POSITION;
        PacketContainer packet = new PacketContainer(type);
        packet.getDoubles().write(0, to.getX()).write(1, to.getY()).write(2, to.getZ());
        packet.getFloat().write(0, to.getYaw()).write(1, to.getPitch());
        packet.getBooleans().write(0, ground != null ? ground : world.standsOn(to));
        if (!protocolManager.receiveClientPacket(p, packet)) {
            System.out.println("[cancelled] PacketEvent " + p.getName());
            return;
        }
        int teleports = p.getTeleportCount();
        PlayerMoveEvent e = new PlayerMoveEvent(p, from, to);
        // Every move packet fires PlayerMoveEvent here; the server fires it only once the position
        // or look has changed past a small threshold.
        if (fire(e, p.getName()) || p.getTeleportCount() != teleports) {
            return; // cancelled, or a handler teleported the player: the move is dropped
        }
        Location dest = e.getTo();
        p.applyMove(dest, ground != null ? ground : world.standsOn(dest));
    }

    // set NAME KEY VALUE...: plain state changes, no events
    private void set(CraftPlayer p, String[] t) {
        args(t, 4, 6);
        String key = t[2], v = t[3];
        int n = t.length;
        if (key.equals("velocity") && n == 6) {
            p.setVelocity(new Vector(Double.parseDouble(t[3]), Double.parseDouble(t[4]), Double.parseDouble(t[5])));
        } else if (key.equals("effect") && n == 5) {
            PotionEffectType type = PotionEffectType.getByName(v);
            if (type == null) {
                throw new BadLine("unknown effect: " + v);
            }
            if (t[4].equals("none")) {
                p.removePotionEffect(type);
            } else {
                p.addPotionEffect(new PotionEffect(type, Integer.MAX_VALUE, Integer.parseInt(t[4])));
            }
        } else if (n != 4) {
            throw new BadLine("bad arguments for set " + key);
        } else if (key.equals("sneaking")) {
            p.setSneaking(bool(v));
        } else if (key.equals("sprinting")) {
            p.setSprinting(bool(v));
        } else if (key.equals("blocking")) {
            p.setBlocking(bool(v));
        } else if (key.equals("flying")) {
            p.setFlying(bool(v));
        } else if (key.equals("gamemode")) {
            p.setGameMode(value(GameMode.class, v));
        } else if (key.equals("health")) {
            p.setHealth(Double.parseDouble(v));
        } else if (key.equals("walkspeed")) {
            p.setWalkSpeed(Float.parseFloat(v));
        } else if (key.equals("ping")) {
            p.getHandle().ping = Integer.parseInt(v);
        } else if (key.equals("falldistance")) {
            p.setFallDistance(Float.parseFloat(v));
        } else {
            throw new BadLine("unknown setting: " + key);
        }
    }

    // attack NAME TARGET: a USE_ENTITY packet, then for a player target the damage event
    private void attack(CraftPlayer p, String target) {
        CraftPlayer victim = getPlayerExact(target);
        int id;
        if (victim != null) {
            id = victim.getEntityId();
        } else {
            try {
                id = Integer.parseInt(target);
            } catch (NumberFormatException e) {
                throw new BadLine("unknown player: " + target);
            }
        }
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.USE_ENTITY);
        packet.getIntegers().write(0, id);
        if (!protocolManager.receiveClientPacket(p, packet)) {
            System.out.println("[cancelled] PacketEvent " + p.getName());
        } else if (victim != null) {
            // Always 1.0 damage, whatever the attacker holds, where the server computes it from
            // the attacker's weapon and effects.
            hurt(victim, new EntityDamageByEntityEvent(p, victim, DamageCause.ENTITY_ATTACK, 1.0), p.getName());
        }
    }

    // Fires the damage event; unless cancelled the health drops, and at 0 the player dies.
    private void hurt(CraftPlayer p, EntityDamageEvent e, String lineName) {
        if (!fire(e, lineName)) {
            p.damage(e.getDamage());
            if (p.isDead()) {
                die(p);
            }
        }
    }

    private void die(CraftPlayer p) {
        p.setHealth(0);
        // Nothing is printed and nothing drops; the server would broadcast the event's death
        // message and drop the player's items.
        pluginManager.callEvent(new PlayerDeathEvent(p));
    }

    private void quit(CraftPlayer p) {
        if (players.get(p.getName().toLowerCase()) == p) {
            pluginManager.callEvent(new PlayerQuitEvent(p));
            players.remove(p.getName().toLowerCase());
        }
    }

    // Fires the event; a cancelled one prints "[cancelled] EVENTCLASS NAME" and returns true.
    private boolean fire(Event e, String name) {
        pluginManager.callEvent(e);
        if (e instanceof Cancellable && ((Cancellable) e).isCancelled()) {
            System.out.println("[cancelled] " + e.getEventName() + " " + name);
            return true;
        }
        return false;
    }

    private CraftPlayer player(String name) {
        CraftPlayer p = getPlayerExact(name);
        if (p == null) {
            throw new BadLine("unknown player: " + name);
        }
        return p;
    }

    private static void args(String[] t, int min, int max) {
        if (t.length < min || t.length > max) {
            throw new BadLine("wrong number of arguments for " + t[0]);
        }
    }

    private static String rest(String[] t, int from) {
        StringBuilder sb = new StringBuilder(t[from]);
        for (int i = from + 1; i < t.length; i++) {
            sb.append(' ').append(t[i]);
        }
        return sb.toString();
    }

    private static boolean bool(String s) {
        if (!s.equals("true") && !s.equals("false")) {
            throw new BadLine("expected true or false: " + s);
        }
        return s.equals("true");
    }

    private static Material material(String s) {
        return value(Material.class, s);
    }

    private static <E extends Enum<E>> E value(Class<E> kind, String s) {
        try {
            return Enum.valueOf(kind, s.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new BadLine("unknown " + kind.getSimpleName() + ": " + s);
        }
    }

    /** Runs the plug-in and then the console lines read from standard input (root: args[0] or "."). */
    public static void main(String[] args) throws IOException {
        CraftServer server = new CraftServer(new File(args.length > 0 ? args[0] : "."));
        server.enablePlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            server.execute(line);
        }
        server.disablePlugin();
    }
}
