// Stand-in for WorldEdit (not the real one): a Bukkit world as WorldEdit sees it.
package com.sk89q.worldedit;

import org.bukkit.World;

public class LocalWorld {

	final World world;

	public LocalWorld(World world) {
		this.world = world;
	}

	/** Worlds are 256 blocks high, 0 to 255. */
	public int getMaxY() {
		// Fixed here; WorldEdit takes it from the world's height.
		return 255;
	}
}
