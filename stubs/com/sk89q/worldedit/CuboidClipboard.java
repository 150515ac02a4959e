// Stand-in for WorldEdit (not the real one): a copied cuboid: its size, where it was copied from, and its offset from the player.
package com.sk89q.worldedit;

public class CuboidClipboard {

	private final Vector size, origin, offset;

	public CuboidClipboard(Vector size, Vector origin, Vector offset) {
		this.size = size;
		this.origin = origin;
		this.offset = offset;
	}

	public int getWidth() {
		return size.getBlockX();
	}

	public int getHeight() {
		return size.getBlockY();
	}

	public int getLength() {
		return size.getBlockZ();
	}

	public Vector getOrigin() {
		return origin;
	}

	public Vector getOffset() {
		return offset;
	}
}
