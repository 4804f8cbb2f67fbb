/*
 * Holds per-player state for the checks, created from a Player with its UUID, its current yaw and
 * pitch and most timestamps set to the creation time. Test [3] of Timer uses packets, packetstimes
 * and packetsms as a windowed packet counter: packetsms marks when the current window began, and
 * resetPacketsMS moves it to now. The other fields are plain getter and setter pairs for other
 * checks.
 */
package tk.wellalix.plugins.vac.emo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Data {

	private UUID uuid;
	private Integer PatternVerbose;
	/**
	 * Float keys map to Integer counts; getSamples returns this same map, so changes made by
	 * callers stay in this object.
	 */
	private Map<Float, Integer> samples = new HashMap<Float, Integer>();
	private Long PatternMS;
	private Integer PacketVerbose;
	private Integer packets;
	private float lastCalculatedVelocity;
	private Long packetsms;
	private Integer packetstimes;
	private Long swingMS;
	private Integer swingVB;
	private Integer posPackets;
	private float yaw;
	private float pitch;
	private Long lastLookMS;
	private Player p;

	/**
	 * Every boxed field is set here and each setter takes a primitive, so no getter returns null
	 * and callers may unbox the results directly.
	 */
	public Data(Player p) {
		this.p = p;
		uuid = p.getUniqueId();
		PatternVerbose = 0;
		PatternMS = System.currentTimeMillis();
		packets = 0;
		packetsms = System.currentTimeMillis();
		packetstimes = 0;
		lastCalculatedVelocity = 0f;
		posPackets = 0;
		swingVB = 0;
		// swingMS starts at 0, not at the current time like the other timestamps, so a time
		// difference taken from it is large until it is first set.
		swingMS = 0L;
		PacketVerbose = 0;
		// The look angles start from the player's location at construction.
		yaw = p.getLocation().getYaw();
		pitch = p.getLocation().getPitch();
		lastLookMS = System.currentTimeMillis();
	}

	public UUID getUUID() {
		return uuid;
	}

	public Integer getPatternVerbose() {
		return PatternVerbose;
	}

	public Map<Float, Integer> getSamples() {
		return samples;
	}

	public Long getPatternMS() {
		return PatternMS;
	}

	/**
	 * Stores the current time instead of taking a value, like resetPacketsMS and setLastLook.
	 */
	public void resetPatternMS() {
		PatternMS = System.currentTimeMillis();
	}

	public Integer getPacketVerbose() {
		return this.PacketVerbose;
	}

	public void setPacketVerbose(int v) {
		this.PacketVerbose = v;
	}
	
	public Long getSwingMS() {
		return swingMS;
	}

	public void setSwingMS(long v) {
		this.swingMS = v;
	}

	public Integer getSwingVB() {
		return swingVB;
	}

	public void setSwingVB(int v) {
		this.swingVB = v;
	}

	public Integer getPosPackets() {
		return posPackets;
	}

	public void setPosPackets(int packets) {
		this.posPackets = packets;
	}

	public Long getLookMS() {
		return lastLookMS;
	}

	public void setLastLook() {
		this.lastLookMS = System.currentTimeMillis();
	}

	public float yaw() {
		return this.yaw;
	}

	public float pitch() {
		return this.pitch;
	}

	public void setYaw(float y) {
		this.yaw = y;
	}

	public void setPitch(float f) {
		this.pitch = f;
	}

	public float getLastCalculatedVelocity() {
		return lastCalculatedVelocity;
	}

	public void setLastCalculatedVelocity(float y) {
		this.lastCalculatedVelocity = y;
	}

	public Long getPacketsMS() {
		return packetsms;
	}

	public void resetPacketsMS() {
		packetsms = System.currentTimeMillis();
	}

	public void setPacketsTimes(int times) {
		this.packetstimes = times;
	}

	public void setPackets(int packets) {
		this.packets = packets;
	}

	public Integer getPackets() {
		return this.packets;
	}

	public Integer getPacketsTimes() {
		return this.packetstimes;
	}

	public void setPatternVerbose(int verbose) {
	this.PatternVerbose = verbose;	
	}

}
