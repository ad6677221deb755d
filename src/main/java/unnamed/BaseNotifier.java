package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The app's notifier: keeps the list screens that are showing (while one is registered the app
 * is in front) and alerts the user of new messages.
 */
public abstract class BaseNotifier
{
    public final int accountId;
    public final Vector listeners = new Vector();

    public BaseNotifier(int accountId)
    {
        this.accountId = accountId;
    }

    public final void addListener(Object listener)
    {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public final void removeListener(Object listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * a new message: shown outside the app (a platform popup)
     */
    public abstract void addChatMessage(int accountId, String title, String msg, long when);

    /**
     * alert for a new message when on: sound (notification flag 16) and vibration (flag 4)
     */
    public final void setVisibility(boolean alert)
    {
        Account account;

        if (!alert || (null == (account = Account.get(accountId))))
            return;

        Display display = Display.getDisplay((MIDlet) Settings.midlet);
        int flags = account.getNotificationFlags();

        if ((flags & 16) != 0)
            AlertType.INFO.playSound(display);

        if ((flags & 4) != 0)
            display.vibrate(500);
    }

    /**
     * after messages were stored; nothing to update here
     */
    public final void checkStatus()
    {
    }

    /**
     * a subscription request; there is no view for it
     */
    public final void addEntry(String name, String message, String rel, boolean isChat)
    {
    }
}
