// Stand-in for WorldEdit (not the real one): turns Bukkit objects into WorldEdit's.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.LocalWorld;

import org.bukkit.World;

public final class BukkitUtil {

	public static LocalWorld getLocalWorld(World world) {
		return new LocalWorld(world);
	}
}
