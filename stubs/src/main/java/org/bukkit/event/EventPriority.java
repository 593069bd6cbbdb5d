// Stand-in for the Bukkit API: the order of event handlers (the plugin uses only NORMAL).
package org.bukkit.event;

public enum EventPriority {
	NORMAL
}
