// Stand-in for Bukkit's scheduler. runTask and runTaskAsynchronously run the task at once, on the caller's thread;
// runTaskLater keeps the task until the host advances the clock by that many ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Map.Entry<Long, Runnable>> delayed = new ArrayList<>();
    private long currentTick;

    public void runTask(JavaPlugin plugin, Runnable task) {
        task.run();
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        task.run();
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        delayed.add(Map.entry(currentTick + delay, task));
    }

    public void advance(long ticks) {
        currentTick += ticks;
        List<Map.Entry<Long, Runnable>> due = delayed.stream()
            .filter(entry -> entry.getKey() <= currentTick)
            .sorted(Map.Entry.comparingByKey())
            .toList();
        delayed.removeAll(due);
        due.forEach(entry -> entry.getValue().run());
    }
}
