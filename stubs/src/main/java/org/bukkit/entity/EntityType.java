// Stand-in for the Bukkit API: the kinds of entity, living or not.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, PIG, COW, SHEEP, HORSE, ZOMBIE, ENDER_DRAGON, WITHER, BOAT(false), MINECART(false);

	private final boolean alive;

	EntityType() {
		this(true);
	}

	EntityType(boolean alive) {
		this.alive = alive;
	}

	public boolean isAlive() {
		return alive;
	}

	public String getName() {
		return name().toLowerCase();
	}
}
