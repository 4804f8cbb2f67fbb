/*
 * Builds ProtocolLib packets for a fake player and sends them to one viewer per call, so several
 * viewers need one call each. spawn sends a player-info add and then a named entity spawn, and
 * destroy mirrors this with an entity destroy followed by a player-info remove. headRotation and
 * teleport address the entity by the same id, so they only have an effect for a viewer that has
 * already been sent spawn. The stored location is shared by all viewers: teleport replaces it, and
 * later spawns use the new position.
 */
package tk.wellalix.plugins.vac.util;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

/**
 * A fake player that exists only in the packets sent to the players it is shown to.
 */
public class NPC {

    // counted down from the top, clear of the server's own entity ids
    private static int lastId = Integer.MAX_VALUE;

    private int id;
    private WrappedGameProfile profile;
    private Location location;

    public NPC(String name, Location location) {
        // Post-decrement: the first NPC gets Integer.MAX_VALUE and the next one gets MAX_VALUE
        // minus one.
        this.id = lastId--;
        this.profile = new WrappedGameProfile(UUID.randomUUID(), name);
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public void spawn(Player player) {
        // The add entry goes first because the client matches the spawned entity's UUID against
        // its player list.
        send(player, info(EnumWrappers.PlayerInfoAction.ADD_PLAYER));
        PacketContainer spawn = new PacketContainer(PacketType.Play.Server.NAMED_ENTITY_SPAWN);
        // Entity id, then x, y and z in fixed point, then a fifth int set to 0. For example, x
        // 10.5 is sent as 336.
        spawn.getIntegers().write(0, id).write(1, fixed(location.getX())).write(2, fixed(location.getY()))
                .write(3, fixed(location.getZ())).write(4, 0);
        spawn.getUUIDs().write(0, profile.getUUID());
        spawn.getBytes().write(0, angle(location.getYaw())).write(1, angle(location.getPitch()));
        // An empty data watcher, so no entity metadata is sent.
        spawn.getDataWatcherModifier().write(0, new WrappedDataWatcher());
        send(player, spawn);
    }

    public void headRotation(Player player, float yaw, float pitch) {
        PacketContainer head = new PacketContainer(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
        head.getIntegers().write(0, id);
        head.getBytes().write(0, angle(yaw));
        send(player, head);
        // the body follows: bytes 3 and 4 of an entity look are its yaw and pitch
        PacketContainer look = new PacketContainer(PacketType.Play.Server.ENTITY_LOOK);
        look.getIntegers().write(0, id);
        look.getBytes().write(3, angle(yaw)).write(4, angle(pitch));
        send(player, look);
    }

    public void teleport(Player player, Location location) {
        // Updated before sending, so a later spawn for another viewer appears at this spot.
        this.location = location;
        PacketContainer teleport = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
        teleport.getIntegers().write(0, id).write(1, fixed(location.getX())).write(2, fixed(location.getY()))
                .write(3, fixed(location.getZ()));
        teleport.getBytes().write(0, angle(location.getYaw())).write(1, angle(location.getPitch()));
        send(player, teleport);
    }

    public void destroy(Player player) {
        PacketContainer destroy = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        // The entity is removed before its player-info entry is dropped, which reverses the order
        // used in spawn.
        destroy.getIntegerArrays().write(0, new int[] { id });
        send(player, destroy);
        send(player, info(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER));
    }

    private PacketContainer info(EnumWrappers.PlayerInfoAction action) {
        PacketContainer info = new PacketContainer(PacketType.Play.Server.PLAYER_INFO);
        info.getPlayerInfoAction().write(0, action);
        // One entry: the profile, latency 0, survival mode, and the profile name as display name.
        info.getPlayerInfoDataLists().write(0, Collections.singletonList(new PlayerInfoData(profile, 0,
                EnumWrappers.NativeGameMode.SURVIVAL, WrappedChatComponent.fromText(profile.getName()))));
        return info;
    }

    private static void send(Player player, PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (InvocationTargetException e) {
            // A failed send is only printed. The exception is not thrown, so the caller's other
            // packets are still sent.
            e.printStackTrace();
        }
    }

    // 1.8 positions are sent in 1/32 blocks, angles in 1/256 turns
    private static int fixed(double coordinate) {
        // floor keeps negative coordinates in the right cell: -0.51 times 32 is -16.32, which
        // becomes -17, while a plain cast would give -16.
        return (int) Math.floor(coordinate * 32);
    }

    private static byte angle(float degrees) {
        // 90 degrees becomes 64. 270 degrees gives 192, which the byte cast stores as -64; the
        // client reads it as the same angle out of 256.
        return (byte) (degrees * 256 / 360);
    }
}
