// Stand-in for the Bukkit API: a living entity.
package org.bukkit.entity;

public class LivingEntity extends Entity {
	public LivingEntity(String name, EntityType type) {
		super(name, type);
	}
}
