// Stand-in for WorldEdit (not the real one): a Bukkit player as WorldEdit sees him.
package com.sk89q.worldedit;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LocalPlayer {

	private final Player player;

	public LocalPlayer(Player player) {
		this.player = player;
	}

	public LocalWorld getWorld() {
		return new LocalWorld(player.getWorld());
	}

	public Vector getPosition() {
		Location location = player.getLocation();
		return new Vector(location.getX(), location.getY(), location.getZ());
	}
}
