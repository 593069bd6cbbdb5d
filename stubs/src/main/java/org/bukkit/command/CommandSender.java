// Stand-in for the Bukkit API: whoever types commands and gets messages.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
