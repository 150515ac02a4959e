// Stand-in for the Bukkit API (not the real one): the block types used here.
package org.bukkit;

public enum Material {
	AIR, DIAMOND_BLOCK
}
