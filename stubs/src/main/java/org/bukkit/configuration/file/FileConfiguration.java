// Stand-in for the Bukkit API: settings read by dotted paths into nested maps.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileConfiguration {
	protected Map<?, ?> map = Map.of();

	private Object get(String path) {
		Object o = map;
		for (String key : path.split("\\.")) {
			o = o instanceof Map ? ((Map<?, ?>) o).get(key) : null;
		}
		return o;
	}

	public String getString(String path, String def) {
		Object o = get(path);
		return o == null ? def : o.toString();
	}

	public double getDouble(String path, double def) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : def;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			// Keeps all items as text; Bukkit drops nulls and non-primitives.
			values.forEach(o -> list.add(String.valueOf(o)));
		}
		return list;
	}
}
