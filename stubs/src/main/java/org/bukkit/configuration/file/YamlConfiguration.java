// Stand-in for the Bukkit API: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			Object o = new Yaml().load(in);
			// Non-map YAML silently gives an empty config; Bukkit logs an error.
			if (o instanceof Map) {
				config.map = (Map<?, ?>) o;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}
}
