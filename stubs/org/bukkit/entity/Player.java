// Stand-in for the Bukkit API (not the real one): an online player with a position, op and granted nodes.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, OfflinePlayer {

	private final String name;
	private final Set<String> permissions = new HashSet<String>();
	private Location location;
	private boolean op;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** Held when the node was granted, as a permissions plug-in would. */
	public boolean hasPermission(String node) {
		// Op is ignored here; Bukkit gives ops every node whose default is op.
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public void sendMessage(String message) {
		Bukkit.getServer().tell(name, message);
	}

	public boolean isOnline() {
		return true;
	}

	public Player getPlayer() {
		return this;
	}
}
