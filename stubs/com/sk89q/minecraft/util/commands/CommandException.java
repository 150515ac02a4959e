// Stand-in for WorldEdit (not the real one): a command that can't be parsed.
package com.sk89q.minecraft.util.commands;

public class CommandException extends Exception {

	public CommandException(String message) {
		super(message);
	}
}
