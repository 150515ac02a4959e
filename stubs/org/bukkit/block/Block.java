// Stand-in for the Bukkit API (not the real one): a block that keeps its type.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setType(Material type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Block{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + type + "}";
	}
}
