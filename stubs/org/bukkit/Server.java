// Stand-in for the Bukkit API (not the real one): worlds, online players, plug-ins and the console.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {

	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final CommandSender console = message -> tell("console", message);

	public Server(PrintStream out) {
		this.out = out;
	}

	/** Prints a message with whom it reached. */
	public void tell(String whom, String message) {
		out.println("[" + whom + "] " + message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** The world of that name, made when there is none yet. */
	public World createWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public void addPlayer(Player player) {
		players.put(player.getName().toLowerCase(), player);
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	/** The player of exactly that name, else every one whose name starts with it. */
	public List<Player> matchPlayer(String partial) {
		List<Player> matches = new ArrayList<Player>();
		Player exact = getPlayer(partial);
		if (exact != null) {
			matches.add(exact);
			return matches;
		}
		for (Player player : players.values()) {
			if (player.getName().toLowerCase().startsWith(partial.toLowerCase())) {
				matches.add(player);
			}
		}
		return matches;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = getPlayer(name);
		if (player != null) {
			return player;
		}
		return new OfflinePlayer() {
			public boolean isOnline() {
				return false;
			}

			public Player getPlayer() {
				return null;
			}
		};
	}

	/**
	 * Reaches every player and the console; Bukkit's returns a count and checks a permission.
	 */
	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}
}
