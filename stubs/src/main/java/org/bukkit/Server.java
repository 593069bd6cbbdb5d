// Stand-in for a Minecraft server: loads plugins/*.jar and reads console lines (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public static PrintStream out = System.out;
	public final Map<String, Entity> entities = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File dir = new File("plugins");
		File[] jars = dir.listFiles((d, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }), dir);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
		} while (server.line(line == null ? "stop" : line));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void load(ClassLoader loader, File dir) throws Exception {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(dir, (String) yml.get("name")));
		// Only the command keys are registered; aliases in plugin.yml, which Bukkit would also
		// register, are ignored.
		if (yml.get("commands") instanceof Map) {
			((Map<?, ?>) yml.get("commands")).keySet().forEach(c -> commands.put((String) c, plugin));
		}
		plugins.add(plugin);
		plugin.setEnabled(true);
	}

	// One console line as in the README; false after "stop".
	public synchronized boolean line(String line) {
		String[] w = line.trim().split(" +");
		try {
			switch (w[0]) {
			case "join" -> entities.put(w[1], new Player(w[1], w.length > 2 && w[2].equals("op")));
			case "perm" -> ((Player) entities.get(w[1])).permissions.add(w[2]);
			case "spawn" -> {
				EntityType type = EntityType.valueOf(w[1]);
				entities.put(w[2], type.isAlive() ? new LivingEntity(w[2], type) : new Entity(w[2], type));
			}
			case "look" -> entities.get(w[1]).location = new Location(Float.parseFloat(w[2]), Float.parseFloat(w[3]));
			case "click" -> pluginManager.callEvent(new PlayerInteractEntityEvent((Player) entities.get(w[1]), entities.get(w[2])));
			case "hit" -> pluginManager.callEvent(new EntityDamageByEntityEvent(entities.get(w[1]), entities.get(w[2])));
			case "quit" -> {
				Player p = (Player) entities.remove(w[1]);
				p.online = false;
				p.leaveVehicle();
				p.eject();
			}
			case "list" -> entities.values().forEach(out::println);
			case "stop" -> {
				plugins.forEach(pluginManager::disablePlugin);
				entities.values().forEach(e -> {
					if (e instanceof Player p) {
						p.online = false;
					}
				});
				return false;
			}
			default -> {
				CommandSender sender = w[0].startsWith("/") ? out::println : entities.get(w[0]);
				command(sender, line.substring(line.indexOf('/') + 1).trim().split(" +"));
			}
			}
		} catch (Exception e) {
			out.println("error: " + e);
		}
		return true;
	}

	private void command(CommandSender sender, String[] w) {
		JavaPlugin plugin = commands.get(w[0]);
		if (plugin == null || !plugin.isEnabled()) {
			sender.sendMessage("Unknown or disabled command: /" + w[0]);
			return;
		}
		// onCommand runs without Bukkit's plugin.yml permission test, and its result is ignored,
		// whereas Bukkit sends the usage text on false.
		plugin.onCommand(sender, new Command(w[0]), w[0], Arrays.copyOfRange(w, 1, w.length));
	}
}
