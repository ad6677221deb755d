/*
 * Runs once when a KeepAliveTimer's delay expires. If the owner is still in a state the timer
 * schedules for, it posts a kind-3 notification carrying the owner's service id under
 * "NOTI_PROP_SERVICE_ID". Exceptions are swallowed, so a failing post does not reach the timer
 * thread.
 */
package unnamed;

import java.util.Hashtable;

public final class KeepAliveTask implements Runnable
{
    public final KeepAliveTimer owner;
    
    KeepAliveTask(final KeepAliveTimer owner) {
        this.owner = owner;
    }
    
    public final void run() {
        try {
            this.sendStatus();
        }
        catch (Exception ex) {}
    }
    
    private void sendStatus() {
        final int state;
        // State is read when the task fires, not when it was scheduled. The listed states are
        // exactly those for which setState schedules a task.
        if ((state = this.owner.state) == 2 || state == 5 || state == 3 || state == 6 || state == 1 || state == 4 || state == 9 || state == 10 || state == 13 || state == 14) {
            final Hashtable<String, Integer> hashtable;
            (hashtable = new Hashtable<String, Integer>()).put("NOTI_PROP_SERVICE_ID", new Integer(this.owner.serviceId));
            NotificationManager.postNotification(new TaggedValue(3, null, hashtable));
        }
    }
}
