/*
 * Watches one player's incoming USE_ENTITY packets through ProtocolLib and counts the ones aimed
 * at that player's KillAura bots. Each matching packet adds one to KillAura.hits under the
 * player's name, and the check is flagged once the count passes one. inject registers the listener
 * and uninject removes that same listener, so inject has to run first.
 */
package tk.wellalix.plugins.vac.util;

import org.bukkit.entity.Player;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import tk.wellalix.plugins.vac.WAC;
import tk.wellalix.plugins.vac.checks.CheckResult;
import tk.wellalix.plugins.vac.checks.CheckType;
import tk.wellalix.plugins.vac.events.CheckManager;
import tk.wellalix.plugins.vac.events.KillAura;

/**
 * Watches one player's entity hits for the KillAura bots only that player can see.
 */
public class PacketReader {

    /**
     * Packets from any other player are ignored; the listener only acts for this player.
     */
    private Player player;
    /**
     * Kept so that uninject can remove exactly the adapter that inject added.
     */
    private PacketAdapter listener;

    public PacketReader(Player player) {
        this.player = player;
    }

    public void inject() {
        listener = new PacketAdapter(WAC.getInstance(), PacketType.Play.Client.USE_ENTITY) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                // The player is compared by reference, so the event must carry this same Player
                // object. A player with no bots in KillAura.check is skipped before the packet is
                // read.
                if (event.getPlayer() != player || !KillAura.check.containsKey(player)) {
                    return;
                }
                // The packet's first integer is the id of the entity that was used or attacked.
                int target = event.getPacket().getIntegers().read(0);
                for (NPC npc : KillAura.check.get(player)) {
                    if (npc.getId() == target) {
                        hitBot();
                        // Returns on the first matching bot, so one packet adds at most one hit.
                        return;
                    }
                }
            }
        };
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    public void uninject() {
        ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    /**
     * A legit player can hit a bot once by chance; from the second hit of a window on it flags.
     */
    private void hitBot() {
        String name = player.getName();
        // A name with no entry starts at 1. Tracing it: the first bot hit stores 1 and does not
        // flag, the second stores 2 and flags "2 times".
        int hits = KillAura.hits.containsKey(name) ? KillAura.hits.get(name) + 1 : 1;
        KillAura.hits.put(name, hits);
        User user = WAC.getUser(player);
        // With no User for the player, the hit is still counted but nothing is flagged.
        if (hits > 1 && user != null) {
            CheckManager.flag(user, new CheckResult(true, CheckType.KILLAURA, "hit a hidden bot " + hits + " times"));
        }
    }
}
