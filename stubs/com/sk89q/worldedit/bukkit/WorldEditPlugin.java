// Stand-in for WorldEdit (not the real one): the plug-in that keeps a session for each player.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.LocalSession;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {

	private final Map<String, LocalSession> sessions = new HashMap<String, LocalSession>();

	public LocalSession getSession(Player player) {
		return sessions.computeIfAbsent(player.getName(), name -> new LocalSession());
	}

	/**
	 * Unlike WorldEdit, a non-player sender throws here.
	 */
	public LocalPlayer wrapCommandSender(CommandSender sender) {
		return new LocalPlayer((Player) sender);
	}
}
