// Stand-in for WorldGuard (not the real one): a region flag that reads its value from typed input.
package com.sk89q.worldguard.protection.flags;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.command.CommandSender;

public abstract class Flag<T> {

	public abstract T parseInput(WorldGuardPlugin plugin, CommandSender sender, String input) throws InvalidFlagFormat;
}
