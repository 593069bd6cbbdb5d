// Stand-in for the Bukkit API: a velocity.
package org.bukkit.util;

import java.util.Locale;

public class Vector {
	private final double x;
	private final double y;
	private final double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector multiply(double m) {
		return new Vector(x * m, y * m, z * m);
	}

	/**
	 * One decimal only; Bukkit prints full doubles.
	 */
	public String toString() {
		return String.format(Locale.ROOT, "%.1f,%.1f,%.1f", x, y, z);
	}
}
