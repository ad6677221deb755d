package unnamed;

import java.util.TimerTask;

/**
 * Represents a timeout task.
 */
public final class TimeoutTask extends TimerTask
{

  /**
   * the associated xmpp connection
   */
  public final XmppConnection connection;

  /**
   * Runs once after the delay and only cancels the connection's timer.
   */
  TimeoutTask(XmppConnection conn)
  {
    connection = conn;
  }

  /**
   * cancels the connection's timeout timer
   */
  public void run()
  {
    connection.cancelTimeout();
  }
}
