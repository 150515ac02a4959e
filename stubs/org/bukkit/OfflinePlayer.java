// Stand-in for the Bukkit API (not the real one): a player known by name, online or not.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

	boolean isOnline();

	Player getPlayer();
}
