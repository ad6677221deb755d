package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Runs Runnables and StateListener callbacks on one java.util.Timer thread. A task is cancelled by
 * the Runnable, or the listener and id, it was scheduled with.
 */
public final class TaskTimer {

    private static Vector timers = new Vector();

    private final Timer timer = new Timer();

    private final Vector tasks = new Vector();

    public TaskTimer() {
        timers.addElement(timer);
    }

    /**
     * The Timer thread runs from construction, so tasks scheduled earlier wait only for their delay.
     */
    public final void start() {
    }

    public final void schedule(Runnable task, long delay) {
        timer.schedule(add(new Task(task, null, 0, false)), delay);
    }

    public final void scheduleRepeating(Runnable task, long delay, long period) {
        timer.schedule(add(new Task(task, null, 0, true)), delay, period);
    }

    /**
     * After delay calls listener.onEvent(id) once.
     */
    public final void schedule(StateListener listener, int id, long delay) {
        timer.schedule(add(new Task(null, listener, id, false)), delay);
    }

    public final void cancel(Runnable task) {
        cancel(task, null, 0);
    }

    public final void cancel(StateListener listener, int id) {
        cancel(null, listener, id);
    }

    private synchronized void cancel(Runnable runnable, StateListener listener, int id) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task task = (Task) tasks.elementAt(i);
            if (task.runnable == runnable && task.listener == listener && task.id == id) {
                task.cancel();
                tasks.removeElementAt(i);
            }
        }
    }

    private synchronized Task add(Task task) {
        tasks.addElement(task);
        return task;
    }

    private synchronized void remove(Task task) {
        tasks.removeElement(task);
    }

    public static final void stopAll() {
        for (int i = 0; i < timers.size(); i++) {
            ((Timer) timers.elementAt(i)).cancel();
        }
    }

    private final class Task extends TimerTask {
        final Runnable runnable;
        final StateListener listener;
        final int id;
        final boolean repeating;

        Task(Runnable runnable, StateListener listener, int id, boolean repeating) {
            this.runnable = runnable;
            this.listener = listener;
            this.id = id;
            this.repeating = repeating;
        }

        public final void run() {
            if (!repeating) {
                remove(this);
            }
            // An exception escaping here would stop the Timer thread for every other task.
            try {
                if (runnable != null) {
                    runnable.run();
                } else {
                    listener.onEvent(id);
                }
            } catch (Throwable t) {
                DebugLog.logException(t);
            }
        }
    }
}
