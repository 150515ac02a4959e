// Stand-in for WorldGuard (not the real one): a player as WorldGuard sees him, by name.
package com.sk89q.worldguard;

public class LocalPlayer {

	private final String name;

	public LocalPlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
