// Stand-in for the Bukkit API (not the real one): a world of blocks; weather calls are printed.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * The weather calls here only print a message through the server, whereas Bukkit's World shows the
 * strike or changes the weather.
 */
public class World {

	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(Location location) {
		int x = (int) Math.floor(location.getX());
		int y = (int) Math.floor(location.getY());
		int z = (int) Math.floor(location.getZ());
		return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
	}

	public void strikeLightningEffect(Location location) {
		Bukkit.getServer().tell(name, "lightning effect at " + location.getX() + ", " + location.getY() + ", " + location.getZ());
	}

	public void setThunderDuration(int ticks) {
		Bukkit.getServer().tell(name, "thunder duration " + ticks);
	}

	public void setThundering(boolean thundering) {
		Bukkit.getServer().tell(name, "thundering " + thundering);
	}
}
