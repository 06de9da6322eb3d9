// Stand-in for Paper: the scheduler, driven by the server's ticks; sync and async tasks both run on the tick, in the calling thread.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandinScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    /** Ticks run so far. */

    /** Advances one tick and runs every task due, in order of due tick, then id. */
    void tick() {
        List<Task> due;
        synchronized (this) {
            currentTick++;
            due = new ArrayList<>();
            for (Task task : tasks) {
                if (!task.cancelled && !task.finished && task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
            due.sort(Comparator.comparingLong((Task task) -> task.nextRun).thenComparingInt(task -> task.id));
        }
        for (Task task : due) {
            if (task.cancelled || !task.owner.isEnabled()) {
                continue;
            }
            synchronized (this) {
                if (task.period > 0) {
                    task.nextRun = currentTick + task.period;
                } else {
                    task.finished = true;
                }
            }
            try {
                task.run();
            } catch (Throwable ex) {
                StandinServer.log(task.owner.getName(), "WARNING", "Plugin " + task.owner.getDescription().getFullName()
                        + " generated an exception while executing task " + task.id, ex);
            }
        }
        synchronized (this) {
            tasks.removeIf(task -> task.cancelled || task.finished);
        }
    }

    synchronized void cancelAll() {
        tasks.forEach(task -> task.cancelled = true);
        tasks.clear();
    }

    private synchronized Task schedule(Plugin plugin, Runnable runnable, Consumer<? super BukkitTask> consumer, long delay, long period) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null && consumer == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here, not IllegalStateException, so code
            // that catches that type will not catch this.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        // As on Paper: a period of 0 repeats every tick, a negative one does not repeat.
        long repeat = period == 0 ? 1 : period;
        Task task = new Task(nextId++, plugin, runnable, consumer, currentTick + Math.max(delay, 1), repeat);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, null, 0, -1);
    }

    @Override
    public void runTask(Plugin plugin, Consumer<? super BukkitTask> task) {
        schedule(plugin, null, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, null, 0, -1);
    }

    @Override
    public void runTaskAsynchronously(Plugin plugin, Consumer<? super BukkitTask> task) {
        schedule(plugin, null, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, null, delay, -1);
    }

    @Override
    public void runTaskLater(Plugin plugin, Consumer<? super BukkitTask> task, long delay) {
        schedule(plugin, null, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, null, delay, period);
    }

    @Override
    public void runTaskTimer(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) {
        schedule(plugin, null, task, delay, period);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, null, delay, period);
    }

    @Override
    public void runTaskTimerAsynchronously(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) {
        schedule(plugin, null, task, delay, period);
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (Task task : tasks) {
            if (task.id == taskId) {
                task.cancelled = true;
            }
        }
    }

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final Consumer<? super BukkitTask> consumer;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;
        private boolean finished;

        private Task(int id, Plugin owner, Runnable runnable, Consumer<? super BukkitTask> consumer, long nextRun, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.consumer = consumer;
            this.nextRun = nextRun;
            this.period = period;
        }

        private void run() {
            if (runnable != null) {
                runnable.run();
            } else {
                consumer.accept(this);
            }
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }
}
