// Stand-in for the Bukkit API: an entity of the stand-in server, with its vehicle, passengers and velocity.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public class Entity implements CommandSender {
	private final String name;
	private final EntityType type;
	private final List<Entity> passengers = new CopyOnWriteArrayList<>();
	private volatile Entity vehicle;
	/**
	 * Keeps the last velocity set, with no gravity or drag as in the game.
	 */
	private volatile Vector velocity = new Vector(0, 0, 0);
	public volatile Location location = new Location(0, 0);

	public Entity(String name, EntityType type) {
		this.name = name;
		this.type = type;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location;
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public boolean isInsideVehicle() {
		return vehicle != null;
	}

	public List<Entity> getPassengers() {
		return new ArrayList<>(passengers);
	}

	public void addPassenger(Entity passenger) {
		passenger.leaveVehicle();
		passenger.vehicle = this;
		passengers.add(passenger);
	}

	public void leaveVehicle() {
		if (vehicle != null) {
			vehicle.passengers.remove(this);
			vehicle = null;
		}
	}

	public void eject() {
		passengers.forEach(Entity::leaveVehicle);
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	/**
	 * Prints for any entity; in Bukkit only players show messages.
	 */
	public void sendMessage(String message) {
		Server.out.println("[" + name + "] " + message);
	}

	public String toString() {
		return name + " " + type + " vehicle=" + (vehicle == null ? "-" : vehicle.name) + " passengers="
				+ passengers.stream().map(e -> e.name).toList() + " velocity=" + velocity;
	}
}
