/*
 * Loads the YAML settings into static fields that the listener also reads, registers the listener,
 * and hands each /ride subcommand to it, replying with prefixed messages from the config. onEnable
 * must run loadConfig before any command or event, because formatMessage and the listener read the
 * static config, disableType, launch and move_speed values. Every subcommand first passes
 * checkPermission on its own name. A bare /ride has no args[0], so the lookup throws and control
 * lands in the catch block, which toggles riding on others. Reload reads the file again and can
 * disable the plugin on a version mismatch.
 */
package net.zalnedor.rideme;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Mincraft");
	/**
	 * One listener instance serves two roles: it is registered for events in onEnable and called
	 * directly by onCommand, so both paths share its per-player state.
	 */
	public final RideListener pl = new RideListener();

	/**
	 * These fields are static so RideListener and the static formatMessage can read them without a
	 * plugin reference; they stay null or zero until loadConfig has run.
	 */
	public static FileConfiguration config;
	public static File configFile;
	/**
	 * Holds entity type names that RideListener.isDisabledMob compares in upper case; the whole
	 * list is replaced on each load.
	 */
	public static List<String> disableType = new ArrayList<String>();
	public static double launch_x;
	public static double launch_y;
	public static double launch_z;
	public static double move_speed;

	public void onEnable(){
		getLogger().info("RideMe-Plus enabled!");
		loadConfig();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(pl, this);
	}

	/**
	 * Makes sure the data folder and config.yml exist, copying the bundled default when the file
	 * is missing, then loads the file and checks its version key. Any version other than 1.2,
	 * including a missing key (default empty string), disables the plugin and returns before a
	 * field is read, so earlier values stay in place.
	 */
	public void loadConfig() {
		configFile = new File(getDataFolder(), "config.yml");
		if (!getDataFolder().exists()) {
			getDataFolder().mkdir();
			getLogger().info("Config not found, creating...");
		}
		if (!configFile.exists()) {
			this.saveDefaultConfig();
			getLogger().info("Successful created config.");
			this.reloadConfig();
		}
		// The file is parsed straight from disk through load, so the static config is a separate
		// object from the one getConfig returns.
		config = this.load(configFile);
		if (!this.config.getString("version", "").equals("1.2")) {
			this.getLogger().info("§c§l-------[ RideMe ERROR ]-------\n\n\n§c§lYou are using an old version config file, please delete it or rename it, then restart the server!\n你正在使用旧版本的 RideMe 配置文件！请删除它或者重命名为其他名字，然后重启服务器！\n\n\n§c§l-----------------------------");
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		disableType.clear();
		disableType = this.config.getStringList("disable-list");
		// Defaults apply only when a key is absent: with no launch section, passengers are thrown
		// at (0, 2, 0), straight up, and steering uses speed 0.5.
		launch_x = this.config.getDouble("launch.x", 0.0);
		launch_y = this.config.getDouble("launch.y", 2.0);
		launch_z = this.config.getDouble("launch.z", 0.0);
		move_speed = this.config.getDouble("move_speed", 0.5);
	}

	public void onDisable(){
		getLogger().info("RideMe-Plus disabled!");
	}

	/**
	 * Looks up message.<name> and puts message.prefix in front of it. A missing key gives an empty
	 * string, so the sender then sees only the prefix. '&' codes become colours. The method is
	 * static so the listener can call it.
	 */
	public static void formatMessage(CommandSender sender, String name) {
		String str = config.getString("message." + name, "");
		String prefix = config.getString("message.prefix", "");
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + str));
	}

	public void colorMessage(CommandSender sender, String str) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', str));
	}
	
	/**
	 * Non-player senders such as the console pass every check. Players pass with
	 * ridemeplus.<perm>, ridemeplus.* or operator status. ridemeplus.use also grants every
	 * subcommand except reload. The node uses the lower-cased argument, while the switch below
	 * matches it case-sensitively.
	 */
	private boolean checkPermission(CommandSender sender, String perm) {
		if (sender instanceof Player) {
			if (!perm.toLowerCase().equals("reload")) {
				return ((Player) sender).hasPermission("ridemeplus." + perm.toLowerCase())
						 || ((Player) sender).hasPermission("ridemeplus.*")
						 || ((Player) sender).hasPermission("ridemeplus.use")
						 || ((Player) sender).isOp();
			}
				return ((Player) sender).hasPermission("ridemeplus." + perm.toLowerCase())
						 || ((Player) sender).hasPermission("ridemeplus.*")
						 || ((Player) sender).isOp();
		} else {
			return true;
		}
	}
	
	/**
	 * Builds one multi-line string with a fixed command column padded by spaces and descriptions
	 * from message.help.*. Any unrecognised first argument reaches this method.
	 */
	private void helpMessage(CommandSender sender) {
		String message = "&7&l&m  [&r &aRideMe &bPlus &7&l&m]  &r \n";
		message += "&7/ride         &f" + config.getString("message.help.ride", "") + "\n";
		message += "&7/ride me      &f" + config.getString("message.help.me", "") + "\n";
		message += "&7/ride on      &f" + config.getString("message.help.allow", "") + "\n";
		message += "&7/ride off     &f" + config.getString("message.help.disallow", "") + "\n";
		message += "&7/ride kick    &f" + config.getString("message.help.kick", "") + "\n";
		message += "&7/ride move    &f" + config.getString("message.help.move", "") + "\n";
		message += "&7/ride launch  &f" + config.getString("message.help.launch", "") + "\n";
		message += "&7/ride connect &f" + config.getString("message.help.connect", "") + "\n";
		message += "&7/ride reload  &f" + config.getString("message.help.reload", "");
		colorMessage(sender, message);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equals("ride")) {
			try {
				// With no arguments, reading args[0] throws, and that sends control to the catch
				// block below.
				if (!checkPermission(sender, args[0])) {
					formatMessage(sender, "permission");
					return true;
				}
				switch (args[0]) {
				case "me":
					if (!(sender instanceof Player)) {
						this.formatMessage(sender, "player_only");
						break;
					}
					// Ride mode is cleared first because the listener checks ride before ride-me,
					// so a leftover ride flag would take the next right-click.
					pl.deactivateRide((Player) sender);
					if (pl.changeRideMe((Player) sender)) {
						this.formatMessage(sender, "rideme_enable");
						break;
					}
					this.formatMessage(sender, "rideme_disable");
					break;
				case "move":
					if (!(sender instanceof Player)) {
						this.formatMessage(sender, "player_only");
						break;
					}
					if (pl.changeMove((Player) sender)) {
						this.formatMessage(sender, "move_enable");
						break;
					}
					this.formatMessage(sender, "move_disable");
					break;
				case "on":
					if (!(sender instanceof Player)) {
						this.formatMessage(sender, "player_only");
						break;
					}
					// Other players can mount this player, or be picked up by them, only after
					// this opt-in. The list is kept in memory and starts empty.
					pl.enable((Player) sender);
					this.formatMessage(sender, "allow");
					break;
				case "off":
					if (!(sender instanceof Player)) {
						this.formatMessage(sender, "player_only");
						break;
					}
					pl.disable((Player) sender);
					this.formatMessage(sender, "disallow");
					break;
				case "kick":
					if (!(sender instanceof Player)) {
						this.formatMessage(sender, "player_only");
						break;
					}
					if (pl.kick((Player) sender)) {
						this.formatMessage(sender, "kick");
					} else {
						this.formatMessage(sender, "no_player");
					}
					break;
				case "launch":
					if (!(sender instanceof Player)) {
						this.formatMessage(sender, "player_only");
						break;
					}
					if (pl.launch((Player) sender)) {
						this.formatMessage(sender, "launch");
					} else {
						this.formatMessage(sender, "no_player");
					}
					break;
				case "connect":
					if (!(sender instanceof Player)) {
						this.formatMessage(sender, "player_only");
						break;
					}
					if (pl.changeConnect((Player) sender)) {
						this.formatMessage(sender, "select_enable");
						break;
					}
					this.formatMessage(sender, "select_disable");
					break;
				case "reload":
					// loadConfig may disable the plugin when the version does not match. The
					// success message is sent only if the plugin is still enabled, and the error
					// stays in the server log.
					this.loadConfig();
					if (this.isEnabled()) {
						this.formatMessage(sender, "reload");
					}
					break;
				default:
					this.helpMessage(sender);
				}
			} catch (Exception e) {
				// Plain "/ride" without arguments toggles riding on others
				if (!(sender instanceof Player)) {
					this.formatMessage(sender, "player_only");
				} else {
					// Mirrors the me case: ride-me is cleared before ride mode is toggled.
					pl.deactivateRideMe((Player) sender);
					if (pl.changeRide((Player) sender)) {
						this.formatMessage(sender, "ride_enable");
					} else {
						this.formatMessage(sender, "ride_disable");
					}
				}
			}
			// Returning true on every /ride path stops the server from printing the command's
			// usage text.
			return true;
		}
		return false;
	}
	
	/**
	 * Creates an empty file when none exists, ignoring any IO failure, then parses whatever is on
	 * disk.
	 */
	public FileConfiguration load(File file) {
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		FileConfiguration yml = YamlConfiguration.loadConfiguration(file);
		return yml;
	}
}
