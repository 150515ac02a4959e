// Stand-in for WorldGuard (not the real one): the plug-in that keeps the regions of each world.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

	private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

	public RegionManager getRegionManager(World world) {
		return managers.computeIfAbsent(world.getName(), name -> new RegionManager());
	}

	public LocalPlayer wrapPlayer(Player player) {
		return new LocalPlayer(player.getName());
	}
}
