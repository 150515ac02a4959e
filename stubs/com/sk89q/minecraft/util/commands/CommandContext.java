// Stand-in for WorldEdit (not the real one): a typed command split into its arguments and -flags.
package com.sk89q.minecraft.util.commands;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandContext {

	private final List<String> args = new ArrayList<String>();
	private final Set<Character> flags = new HashSet<Character>();

	/** Word 0 is the command; a word such as -o or -op gives flags (a negative number is none). */
	public CommandContext(String[] words) throws CommandException {
		if (words.length == 0) {
			throw new CommandException("No command given");
		}
		for (int i = 1; i < words.length; i++) {
			String word = words[i];
			if (word.length() > 1 && word.charAt(0) == '-' && Character.isLetter(word.charAt(1))) {
				for (char flag : word.substring(1).toCharArray()) {
					flags.add(flag);
				}
			} else if (!word.isEmpty()) {
				args.add(word);
			}
		}
	}

	public int argsLength() {
		return args.size();
	}

	public String getString(int index) {
		return args.get(index);
	}

	public int getInteger(int index) {
		return Integer.parseInt(args.get(index));
	}

	public int getInteger(int index, int def) {
		return index < args.size() ? getInteger(index) : def;
	}

	public double getDouble(int index) {
		return Double.parseDouble(args.get(index));
	}

	public boolean hasFlag(char flag) {
		return flags.contains(flag);
	}
}
