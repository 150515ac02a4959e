// Stand-in for WorldGuard (not the real one): a cuboid region with owners, members and flags.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProtectedRegion {

	private final String id;
	private final Vector min, max;
	private final Set<String> owners, members;
	private final Map<Flag<?>, Object> flags = new HashMap<Flag<?>, Object>();

	/**
	 * Concrete here, taking bounds and names at once; WorldGuard's ProtectedRegion is abstract,
	 * with cuboid bounds given by ProtectedCuboidRegion.
	 */
	public ProtectedRegion(String id, Vector min, Vector max, Collection<String> owners, Collection<String> members) {
		this.id = id;
		this.min = min;
		this.max = max;
		this.owners = new HashSet<String>(owners);
		this.members = new HashSet<String>(members);
	}

	public String getId() {
		return id;
	}

	public boolean contains(Vector point) {
		return point.getBlockX() >= min.getBlockX() && point.getBlockX() <= max.getBlockX()
				&& point.getBlockY() >= min.getBlockY() && point.getBlockY() <= max.getBlockY()
				&& point.getBlockZ() >= min.getBlockZ() && point.getBlockZ() <= max.getBlockZ();
	}

	public boolean isOwner(LocalPlayer player) {
		return owners.contains(player.getName());
	}

	/** Owners count as members. */
	public boolean isMember(LocalPlayer player) {
		return isOwner(player) || members.contains(player.getName());
	}

	public <V> void setFlag(Flag<V> flag, V value) {
		flags.put(flag, value);
	}

	public <V> V getFlag(Flag<V> flag) {
		return (V) flags.get(flag);
	}
}
