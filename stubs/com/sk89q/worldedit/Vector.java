// Stand-in for WorldEdit (not the real one): a point in a world.
package com.sk89q.worldedit;

public class Vector {

	private final double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/**
	 * Floors here; WorldEdit's own Vector rounds to the nearest integer.
	 */
	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Vector add(double x, double y, double z) {
		return new Vector(this.x + x, this.y + y, this.z + z);
	}

	public Vector add(Vector other) {
		return add(other.x, other.y, other.z);
	}

	public Vector setY(double y) {
		return new Vector(x, y, z);
	}

	public Vector2D toVector2D() {
		return new Vector2D(x, z);
	}
}
