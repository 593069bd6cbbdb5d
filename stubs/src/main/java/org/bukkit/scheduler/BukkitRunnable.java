// Stand-in for the Bukkit API: a task run every period ticks (50 ms) under the server's lock, which stands for its main thread.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	private static final Timer timer = new Timer(true);
	private TimerTask task;

	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		task = new TimerTask() {
			public void run() {
				synchronized (plugin.getServer()) {
					if (plugin.isEnabled()) {
						BukkitRunnable.this.run();
					}
				}
			}
		};
		timer.scheduleAtFixedRate(task, delay * 50, period * 50);
	}

	public void cancel() {
		task.cancel();
	}
}
