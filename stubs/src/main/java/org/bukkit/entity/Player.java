// Stand-in for the Bukkit API: a player of the stand-in server.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

public class Player extends LivingEntity {
	public final Set<String> permissions = new HashSet<>();
	public volatile boolean online = true;
	private final boolean op;

	public Player(String name, boolean op) {
		super(name, EntityType.PLAYER);
		this.op = op;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public boolean isOp() {
		return op;
	}

	public boolean isOnline() {
		return online;
	}
}
