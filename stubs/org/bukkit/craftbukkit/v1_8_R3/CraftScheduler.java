// Stand-in for the CraftBukkit (v1_8_R3) scheduler, for running the plug-in without a server.
// Single thread: every task, "async" ones included, runs inside tick().
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<Task>();
    private int nextId = 1;
    private long currentTick;

    private class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin plugin;
        final Runnable runnable;
        final long period; // -1: runs once
        long nextRun;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            nextRun = currentTick + Math.max(delay, 1);
        }

        public int getTaskId() {
            return id;
        }
    }

    // A task scheduled at tick t with delay d first runs on tick t + max(d, 1).
    private Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1).id;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(period, 1)).id;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1);
    }

    public void cancelTask(int taskId) {
        for (Task t : tasks) {
            if (t.id == taskId) {
                t.cancelled = true;
            }
        }
    }

    /** Advances one tick and runs the tasks due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task t : new ArrayList<Task>(tasks)) {
            if (t.cancelled || t.nextRun > currentTick) {
                continue;
            }
            try {
                t.runnable.run();
            } catch (Throwable e) {
                System.out.println("[error] Task #" + t.id + " for " + t.plugin.getName() + " generated an exception: " + e);
                e.printStackTrace();
            }
            if (t.period > 0) {
                t.nextRun += t.period;
            } else {
                t.cancelled = true;
            }
        }
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).cancelled) {
                tasks.remove(i);
            }
        }
    }
}
