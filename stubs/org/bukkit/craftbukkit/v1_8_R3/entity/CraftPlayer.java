// Stand-in for the CraftBukkit (v1_8_R3) type, for running the plug-in without a server.
// Simplified: extends CraftEntity directly; the public methods below the API ones are the
// stand-in server's own handles on the player's state.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftPluginManager;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CraftPlayer extends CraftEntity implements Player {
    /** Vanilla's vertical motion of a player resting on the ground. */
    public static final double GROUND_VELOCITY_Y = -0.0784000015258789;
    private static final double STEP = 0.01; // ray walking step, in blocks

    private final String name;
    private final UUID uuid;
    private final int entityId;
    private final EntityPlayer handle = new EntityPlayer();
    private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean onGround, op, sneaking, sprinting, blocking, flying, kicked;
    private float fallDistance, walkSpeed = 0.2F;
    private double health = 20;
    private GameMode gameMode = GameMode.SURVIVAL;
    private int teleports;

    /** An offline-mode player (UUID from "OfflinePlayer:" + name) standing at the given place. */
    public CraftPlayer(String name, int entityId, Location location) {
        this.name = name;
        this.entityId = entityId;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        respawn(location);
    }

    // ---- Bukkit API ----

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** A node set for the player wins, else a declared node follows its default, else ops have it. */
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        Boolean declared = ((CraftPluginManager) Bukkit.getPluginManager()).grantsByDefault(node, op);
        return set != null ? set : declared != null ? declared : op;
    }

    public boolean isPermissionSet(String node) {
        return permissions.containsKey(node);
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public boolean isOnGround() {
        return onGround;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean teleport(Location to) {
        return teleport(to, TeleportCause.PLUGIN);
    }

    /** The other online players whose position lies within x, y, z of this one's. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> out = new ArrayList<Entity>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            Location l = p.getLocation();
            if (p != this && l.getWorld() == location.getWorld() && Math.abs(l.getX() - location.getX()) <= x
                    && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) {
                out.add(p);
            }
        }
        return out;
    }

    public double getHealth() {
        return health;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    public boolean isDead() {
        return health <= 0;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public List<Block> getLineOfSight(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector dir = eye.getDirection();
        List<Block> out = new ArrayList<Block>();
        for (double d = 0; d <= maxDistance; d += STEP) {
            Block b = blockOnRay(eye, dir, d);
            if (out.isEmpty() || !out.get(out.size() - 1).equals(b)) {
                out.add(b);
                Material m = b.getType();
                if (transparent == null ? m != Material.AIR : !transparent.contains(m)) {
                    break;
                }
            }
        }
        return out;
    }

    /** True when no solid block lies on the segment between the two eye positions. */
    public boolean hasLineOfSight(Entity other) {
        Location eye = getEyeLocation();
        Location target = other instanceof LivingEntity ? ((LivingEntity) other).getEyeLocation() : other.getLocation();
        if (target.getWorld() != eye.getWorld()) {
            return false;
        }
        Vector dir = target.toVector().subtract(eye.toVector());
        double length = dir.length();
        if (length > 0) {
            dir.normalize();
        }
        for (double d = 0; d <= length; d += STEP) {
            if (blockOnRay(eye, dir, d).getType().isSolid()) {
                return false;
            }
        }
        return true;
    }

    private static Block blockOnRay(Location start, Vector dir, double d) {
        return start.getWorld().getBlockAt((int) Math.floor(start.getX() + dir.getX() * d),
                (int) Math.floor(start.getY() + dir.getY() * d), (int) Math.floor(start.getZ() + dir.getZ() * d));
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<PotionEffect>(effects.values());
    }

    public void closeInventory() {
        // there is no open inventory to close
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean isBlocking() {
        return blocking;
    }

    /** Prints the kick; the server removes the player on its next tick. */
    public void kickPlayer(String message) {
        if (!kicked) {
            kicked = true;
            System.out.println("[kick " + name + "] " + message);
        }
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isFlying() {
        return flying;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    // ---- the stand-in server's handles ----

    /** Fires PlayerTeleportEvent; unless cancelled the player is moved there with no fall distance. */
    public boolean teleport(Location to, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        teleports++;
        setLocation(event.getTo());
        fallDistance = 0;
        onGround = world().standsOn(location);
        return true;
    }

    /** How many teleports have been applied to this player so far. */
    public int getTeleportCount() {
        return teleports;
    }

    /** Applies a client move: position, on-ground flag, fall distance and velocity. */
    public void applyMove(Location to, boolean onGround) {
        double dy = to.getY() - location.getY();
        // kept at float precision, as the resting value on ground is; a rise keeps its delta
        velocity = new Vector((float) (to.getX() - location.getX()), onGround && dy <= 0 ? GROUND_VELOCITY_Y : (float) dy,
                (float) (to.getZ() - location.getZ()));
        if (onGround) {
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= dy;
        }
        this.onGround = onGround;
        setLocation(to);
    }

    /** Alive, with full health and at rest, at the given place. */
    public void respawn(Location at) {
        health = 20;
        fallDistance = 0;
        setLocation(at);
        onGround = world().standsOn(location);
        velocity = new Vector(0, onGround ? GROUND_VELOCITY_Y : 0, 0);
    }

    public boolean isKicked() {
        return kicked;
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setFlying(boolean value) {
        flying = value;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public void setWalkSpeed(float value) {
        walkSpeed = value;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    private void setLocation(Location l) {
        location = l.clone();
        handle.locX = l.getX();
        handle.locY = l.getY();
        handle.locZ = l.getZ();
    }

    private CraftWorld world() {
        return (CraftWorld) location.getWorld();
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
