// Stand-in for the Bukkit API (not the real one): chat colour codes, written as section sign and code.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only these ten of Bukkit's colour and format codes are defined.
	 */
	BLACK('0'), DARK_GREEN('2'), BLUE('9'), GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
