package unnamed;

import java.util.Hashtable;

/**
 * Takes queued events in order: a finished one is a Callback and completes, any other is a
 * KeyedValue for the handler of its name. One failing event does not stop the loop.
 */
public final class EventDispatcher implements Runnable {
  public Hashtable handlers;
  public CommandQueue queue;

  public final void run() {
    while (true) {
      Finishable event;
      try {
        event = (Finishable) queue.take();
      } catch (InterruptedException e) {
        return;
      }
      try {
        if (event.isFinished()) {
          ((Callback) event).onCompleted();
        } else {
          KeyedValue value = (KeyedValue) event;
          EventHandler handler = (EventHandler) handlers.get(value.name);
          if (handler != null)
            handler.handle(value);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
