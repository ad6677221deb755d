/*
 * put and take share one Vector under this object's monitor; each change wakes every waiter.
 */
package unnamed;

import java.util.Vector;

/**
 * Bounded blocking FIFO: put waits while full, take waits while empty.
 */
public final class CommandQueue {
  private final Vector items = new Vector();
  private final int capacity;

  public CommandQueue(int capacity) {
    this.capacity = capacity;
  }

  public final synchronized void put(Object item) throws InterruptedException {
    // The loop rechecks the size after each wakeup; with capacity zero or less, put waits forever.
    while (items.size() >= capacity)
      wait();
    items.addElement(item);
    notifyAll();
  }

  public final synchronized Object take() throws InterruptedException {
    while (items.size() == 0)
      wait();
    Object item = items.elementAt(0);
    items.removeElementAt(0);
    notifyAll();
    return item;
  }

  public final synchronized int size() throws InterruptedException {
    return items.size();
  }
}
