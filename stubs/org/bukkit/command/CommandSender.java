// Stand-in for the Bukkit API (not the real one): whoever a message can reach.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
