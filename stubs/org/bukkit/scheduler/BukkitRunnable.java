// Stand-in for the Bukkit 1.8.8 API type, for running the plug-in without a server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A Runnable that schedules itself and remembers its task id. */
public abstract class BukkitRunnable implements Runnable {
    private int taskId = -1;

    public synchronized BukkitTask runTask(Plugin plugin) {
        checkNotScheduled();
        return remember(Bukkit.getScheduler().runTask(plugin, this));
    }

    public synchronized void cancel() {
        Bukkit.getScheduler().cancelTask(getTaskId());
    }

    public synchronized int getTaskId() {
        if (taskId == -1) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return taskId;
    }

    private void checkNotScheduled() {
        if (taskId != -1) {
            throw new IllegalStateException("Already scheduled as " + taskId);
        }
    }

    private BukkitTask remember(BukkitTask task) {
        taskId = task.getTaskId();
        return task;
    }
}
