// Stand-in of the server API for this project.
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tick scheduler driven by {@link #tick(long)}. Due tasks run in submission order; runTaskLater(d) after max(d,1)
 * ticks; timers first after delay ticks (0 = next tick), then every period ticks (0 counts as 1). Async variants run
 * on the ticking thread too. Idle stretches are skipped, so long waits are fast.
 */
public class StubScheduler implements BukkitScheduler {
    private final StubServer server;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    StubScheduler(StubServer server) { this.server = server; }

    public synchronized long getCurrentTick() { return currentTick; }

    final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        final boolean sync;
        long nextRun;
        volatile boolean cancelled;
        volatile boolean running;

        Task(Plugin owner, Runnable r, long delay, long period, boolean sync) {
            this.id = nextId++;
            this.owner = owner;
            this.runnable = r;
            this.period = period;
            this.sync = sync;
            this.nextRun = currentTick + Math.max(delay, 1);
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isSync() { return sync; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelTask(id); }
    }

    private synchronized Task add(Plugin plugin, Runnable r, long delay, long period, boolean sync) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (r == null) throw new IllegalArgumentException("Task cannot be null");
        // Bukkit's scheduler throws IllegalPluginAccessException for a disabled plugin. This stub
        // throws IllegalStateException instead.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(plugin, r, delay, period, sync);
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, 0, -1, true); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, delay, -1, true); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(p, r, delay, Math.max(period, 1), true); }
    @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return add(p, r, 0, -1, false); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable r, long delay) { return add(p, r, delay, -1, false); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return add(p, r, delay, Math.max(period, 1), false); }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (Task t : tasks) if (t.id == taskId) t.cancelled = true;
        tasks.removeIf(t -> t.cancelled && !t.running);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Task t : tasks) if (t.owner == plugin) t.cancelled = true;
        tasks.removeIf(t -> t.cancelled && !t.running);
    }

    @Override
    public synchronized boolean isQueued(int taskId) {
        for (Task t : tasks) if (t.id == taskId && !t.cancelled) return true;
        return false;
    }

    @Override
    public synchronized boolean isCurrentlyRunning(int taskId) {
        for (Task t : tasks) if (t.id == taskId) return t.running;
        return false;
    }

    /** Number of pending tasks. */
    public synchronized int pendingCount() { return (int) tasks.stream().filter(t -> !t.cancelled).count(); }

    /** Advances n ticks, running every task that comes due. */
    public void tick(long n) {
        long target;
        synchronized (this) { target = currentTick + n; }
        while (true) {
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                if (currentTick >= target) return;
                long next = Long.MAX_VALUE;
                for (Task t : tasks) if (!t.cancelled) next = Math.min(next, t.nextRun);
                if (next > target) { currentTick = target; return; }
                currentTick = Math.max(currentTick + 1, next);
                for (Task t : tasks) if (!t.cancelled && t.nextRun <= currentTick) due.add(t);
            }
            for (Task t : due) {
                if (t.cancelled) continue;
                t.running = true;
                try {
                    t.runnable.run();
                } catch (Throwable e) {
                    server.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
                } finally {
                    t.running = false;
                }
                synchronized (this) {
                    if (t.period > 0 && !t.cancelled) t.nextRun = currentTick + t.period;
                    else { t.cancelled = t.cancelled || t.period <= 0; tasks.remove(t); }
                }
            }
        }
    }
}
