// Stand-in for WorldGuard (not the real one): typed input that is no value of the flag.
package com.sk89q.worldguard.protection.flags;

public class InvalidFlagFormat extends Exception {

	public InvalidFlagFormat(String message) {
		super(message);
	}
}
