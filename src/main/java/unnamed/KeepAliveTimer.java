/*
 * Schedules a single KeepAliveTask on the shared Settings.timer and picks the delay from the state
 * group: active for 1–6, background for 9 and 10, idle for 13 and 14. Every scheduling branch
 * first cancels this timer's previous task, so at most one of its tasks is pending. Any other
 * state cancels the pending task, except that 4, 5 and 6 keep it when entered from 1, 2 and 3. The
 * task fires once; nothing here reschedules it.
 */
package unnamed;

public final class KeepAliveTimer
{
    /**
     * Class-wide defaults that each instance copies at construction, so changing them later only
     * affects timers created afterwards.
     */
    public static long activeTimeout;
    public static long idleTimeout;
    public static long backgroundTimeout;
    private long activeDelay;
    private long idleDelay;
    private long backgroundDelay;
    public int state;
    public int mode;
    public int serviceId;
    private Runnable timerTask;
    
    static {
        KeepAliveTimer.activeTimeout = 60000L;
        KeepAliveTimer.idleTimeout = 35000L;
        KeepAliveTimer.backgroundTimeout = 35000L;
    }
    
    public KeepAliveTimer(final int serviceId) {
        this.activeDelay = KeepAliveTimer.activeTimeout;
        this.idleDelay = KeepAliveTimer.idleTimeout;
        this.backgroundDelay = KeepAliveTimer.backgroundTimeout;
        this.state = 0;
        this.mode = 0;
        this.serviceId = -1;
        this.serviceId = serviceId;
    }
    
    public final void setState(final int state) {
        if (this.state != state) {
            // States 5, 6 and 4 restart the active delay only when not entered from 2, 3 and 1
            // respectively. Moving 2→5 keeps the running task's remaining time, while 0→5 starts a
            // fresh activeDelay wait (60000 ms with the default timeouts).
            if (state == 2 || (state == 5 && this.state != 2) || state == 3 || (state == 6 && this.state != 3) || state == 1 || (state == 4 && this.state != 1)) {
                if (this.timerTask != null) {
                    Settings.timer.cancel(this.timerTask);
                }
                // A delay of zero or less disables scheduling, but the old task has already been
                // cancelled.
                if (this.activeDelay > 0L) {
                    this.timerTask = new KeepAliveTask(this);
                    Settings.timer.schedule(this.timerTask, this.activeDelay);
                }
            }
            else if (state == 9 || state == 10) {
                if (this.timerTask != null) {
                    Settings.timer.cancel(this.timerTask);
                }
                if (this.backgroundDelay > 0L) {
                    this.timerTask = new KeepAliveTask(this);
                    Settings.timer.schedule(this.timerTask, this.backgroundDelay);
                }
            }
            else if (state == 13 || state == 14) {
                if (this.timerTask != null) {
                    Settings.timer.cancel(this.timerTask);
                }
                if (this.idleDelay > 0L) {
                    this.timerTask = new KeepAliveTask(this);
                    Settings.timer.schedule(this.timerTask, this.idleDelay);
                }
            }
            else if (state != 4 && state != 5 && state != 6) {
                if (this.timerTask != null) {
                    Settings.timer.cancel(this.timerTask);
                }
            }
            this.state = state;
        }
    }
    
    /**
     * mode is only stored; scheduling does not read it.
     */
    public final void setMode(final int mode) {
        if (this.mode != mode) {
            this.mode = mode;
        }
    }
}
