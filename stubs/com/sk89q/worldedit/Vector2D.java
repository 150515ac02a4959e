// Stand-in for WorldEdit (not the real one): a column, x and z.
package com.sk89q.worldedit;

public class Vector2D {

	private final double x, z;

	public Vector2D(double x, double z) {
		this.x = x;
		this.z = z;
	}

	/** The point of this column at height 0. */
	public Vector toVector() {
		return new Vector(x, 0, z);
	}
}
