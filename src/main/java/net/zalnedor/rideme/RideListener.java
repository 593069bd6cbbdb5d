/*
 * Keeps per-player mode lists that commands toggle and a right-click on an entity uses up. Ride
 * seats the player on the entity, ride-me puts the entity on the player, and connect stacks a
 * second clicked entity onto a first selected one. Each mode is cleared after a successful mount.
 * Players can be targets only while on the enable list, and mob types named in Main.disableType
 * are refused. While the player rides, a repeating task steers the mount if move mode is on.
 * Hitting one's own passenger, /ride kick and /ride launch eject passengers.
 */
package net.zalnedor.rideme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class RideListener implements Listener {

	/**
	 * These lists are static, so they are shared by every instance and matched by Player equality.
	 * The add paths check contains first, so no player appears twice.
	 */
	public static List<Player> ride = new ArrayList<>();
	private static List<Player> rideMe = new ArrayList<>();
	private static List<Player> connect = new ArrayList<>();
	private static List<Player> enable = new ArrayList<>();
	private static List<Player> move = new ArrayList<>();
	/**
	 * Connect mode's first clicked entity for each player, kept until a second, different entity
	 * is clicked.
	 */
	private static HashMap<Player, Entity> select = new HashMap<>();
	
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteractEntityEvent(final PlayerInteractEntityEvent event) {
		// Modes are checked in this order: ride, then ride-me, then connect.
		if (ride.contains(event.getPlayer())) {
			Player p = event.getPlayer();
			Entity e = event.getRightClicked();
			if((e instanceof LivingEntity) || (e instanceof Player)) {
			  if (e instanceof Player) {
			    if (!isEnable((Player) e)) {
				Main.formatMessage(p, "disallow_msg");
				return;
			    }
			  }
			  if (isDisabledMob(e.getType())) {
				Main.formatMessage(p, "disabled_mob");
				return;
			  }
			  // No mount happens if the player already rides something or the two are already
			  // stacked in either direction.
			  if(!p.isInsideVehicle()) {
				  if (!e.equals(p.getVehicle())) {
					  if (!p.equals(e.getVehicle())) {
						  e.addPassenger(p);
						  this.deactivateRide(p);
						  // Cancelling keeps the normal interaction from also running on this
						  // click.
						  event.setCancelled(true);
						  // Steers the ridden entity in the rider's look direction each tick on the main thread while move mode is on
						  new BukkitRunnable() {
							  public void run() {
									try {
										// The task stops itself once the rider logs off, dismounts
										// or is on another vehicle. It clears move mode on the
										// way, so a later mount starts without steering.
										if (!p.isOnline() || !p.isInsideVehicle() || p.getVehicle() != e) {
											if (isMoved(p)) {
												disableMove(p);
											}
											cancel();
											return;
										}
										if (isMoved(p)) {
											Location playerLoc = p.getLocation();
									        // Degrees become radians with a 90 offset. Looking
									        // level (pitch 0) at yaw 0 gives sin(90°)=1,
									        // cos(90°)=0 and sin(90°)=1, so the vector is (0, 0,
									        // 1) times 0.5 = (0, 0, 0.5). Looking straight down
									        // (pitch 90) gives sin(180°)=0, which means no push.
									        double pitch = ((playerLoc.getPitch() + 90) * Math.PI)/180;
									        double yaw = ((playerLoc.getYaw() +90)*Math.PI)/180;
									        double x = Math.sin(pitch)*Math.cos(yaw);
									        double y = Math.sin(pitch)*Math.sin(yaw);
											Vector vector = new Vector(x, 0, y);
											// The vertical component is always zero, so each tick
											// replaces the mount's vertical velocity while
											// steering.
											e.setVelocity(vector.multiply(Main.move_speed));
									    }
								    } catch (Exception ex) {
							    	  ex.printStackTrace();
								    }
							  }
						  }.runTaskTimer(JavaPlugin.getPlugin(Main.class), 1, 1);
					  }
				  }
				  return;
			   }
			} else {
				return;
			}
		}
		if (rideMe.contains(event.getPlayer())) {
			Player p = event.getPlayer();
			Entity e = event.getRightClicked();
			if ((e instanceof LivingEntity) || (e instanceof Player)) {
			  if (e instanceof Player) {
				if (!isEnable((Player) e)) {
					Main.formatMessage(p, "disallow_msg");
					return;
				}
			  } 
			  if (isDisabledMob(e.getType())) {
				Main.formatMessage(p, "disabled_mob");
				return;
			  }
			  // Here the clicked entity must not already be riding anything, because it becomes
			  // the player's passenger.
			  if(!e.isInsideVehicle()) {
				  if (!e.equals(p.getVehicle())) {
					  if (!p.equals(e.getVehicle())) {
						  p.addPassenger(e);
						  this.deactivateRideMe(p);
						  event.setCancelled(true);
					  }
				  }
				  return;
			   }
		    } else {
				return;
			}
		}
		if (connect.contains(event.getPlayer())) {
		  Player p = event.getPlayer();
		  Entity e = event.getRightClicked();
		  if ((e instanceof LivingEntity) || (e instanceof Player)) {
			if (e instanceof Player) {
			  if (!isEnable((Player) e)) {
				Main.formatMessage(p, "disallow_msg");
				return;
			  }
			} 
			if (isDisabledMob(e.getType())) {
			  Main.formatMessage(p, "disabled_mob");
			  return;
			}
			Entity selectEntity = select.get(p);
			// The first click only records the base. Clicking that same entity again does nothing,
			// and a different entity is mounted on the base, after which both connect mode and the
			// selection are cleared.
			if (selectEntity == null) {
				select.put(p, e);
				Main.formatMessage(p, "selected");
				event.setCancelled(true);
			} else if (selectEntity.equals(e)){
				return;
			} else {
				if (!e.isInsideVehicle()) {
					  if (!e.equals(selectEntity.getVehicle())) {
						  if (!selectEntity.equals(e.getVehicle())) {
							  selectEntity.addPassenger(e);
							  this.deactivateConnect(p);
							  cleanSelect(p);
							  Main.formatMessage(p, "connected");
							  event.setCancelled(true);
					  }
				  }
				}
			 }
		   }
		}
	}
	
	  @EventHandler
	  public void onPlayerPunch(EntityDamageByEntityEvent event) {
		  // Hitting an entity that rides the hitter ejects all of the hitter's passengers; the
		  // damage event itself is not cancelled.
		  if ((event.getEntity() instanceof LivingEntity) && (event.getDamager() instanceof Player)) {
			  if (event.getEntity().getVehicle() == event.getDamager()) {
				  Main.formatMessage(event.getDamager(), "kick");
				  event.getDamager().eject();
			  }
		  }
	  }
	  
	  public void deactivateRide(Player p) {
		  if (ride.contains(p)) {
			  ride.remove(p);
		  }
	  }
	  
	  public void deactivateRideMe(Player p) {
		  if (rideMe.contains(p)) {
			  rideMe.remove(p);
		  }
	  }
	  
	  public void deactivateConnect(Player p) {
		  if (connect.contains(p)) {
			  connect.remove(p);
		  }
	  }
	  
	  /**
	   * Each change method flips membership and returns the new state, true when the player was
	   * just added; changeConnect also drops a half-finished selection when it switches off.
	   */
	  public boolean changeRide(Player p) {
		  if (ride.contains(p)) {
			  ride.remove(p);
			  return false;
		  } else {
			  ride.add(p);
			  return true;
		  }
	  }
	  
	  public boolean changeRideMe(Player p) {
		  if (rideMe.contains(p)) {
			  rideMe.remove(p);
			  return false;
		  } else {
			  rideMe.add(p);
			  return true;
		  }
	  }
	  
	  public boolean changeConnect(Player p) {
		  if (connect.contains(p)) {
			  connect.remove(p);
			  select.remove(p);
			  return false;
		  } else {
			  connect.add(p);
			  return true;
		  }
	  }
	  
	  public boolean changeMove(Player p) {
		  if (move.contains(p)) {
			  move.remove(p);
			  return false;
		  } else {
			  move.add(p);
			  return true;
		  }
	  }
	  
	  /**
	   * Toggles move mode exactly like changeMove. The steering task calls it only while isMoved
	   * is true, so there it always removes the player.
	   */
	  public boolean disableMove(Player p) {
		  if (move.contains(p)) {
			  move.remove(p);
			  return false;
		  } else {
			  move.add(p);
			  return true;
		  }
	  }
	  
	  public void cleanSelect(Player p) {
		  select.remove(p);
	  }
	  
	  public boolean isMoved(Player p) {
		  return move.contains(p);
	  }
	  
	  /**
	   * Adding only when absent keeps duplicates out, so one call to disable removes the player
	   * fully.
	   */
	  public void enable(Player p) {
		  if (enable.contains(p)) {
			  return;
		  }
		  enable.add(p);
	  }
	  
	  public void disable(Player p) {
		  if (enable.contains(p)) {
			  enable.remove(p);
		  }
	  }

	  public Boolean isEnable(Player p) {
		  return enable.contains(p);
	  }
	  
	  /**
	   * Matches the upper-cased type name against disable-list entries, so entries must be written
	   * in upper case to match.
	   */
	  public Boolean isDisabledMob(EntityType e) {
		  return Main.disableType.contains(e.getName().toUpperCase());
	  }
	 
	  /**
	   * Returns false when the player carries no passengers, which the command reports as
	   * no_player.
	   */
	  public Boolean kick(Player p) {
		  List<Entity> ps = p.getPassengers();
		  if (ps.size() > 0) {
			  p.eject();
			  return true;
		  }
		  return false;
	  }
	  
	  public Boolean launch(Player p) {
		  // The passenger list is fetched before eject, and each entry is then given the
		  // configured velocity.
		  List<Entity> ps = p.getPassengers();
		  if (ps.size() > 0) {
			  p.eject();
			  ps.forEach(e -> {
				  e.setVelocity(new Vector(Main.launch_x, Main.launch_y, Main.launch_z));
			  });
			  return true;
		  }
		  return false;
	  }
}
