package unnamed;

import java.util.Vector;

/**
 * Reentrant read/write lock whose state is guarded by this object's monitor. readers and
 * readerCounts are index-aligned, so every add or remove must change both at the same index.
 */
public final class ReadWriteLock {
  // Vector of threads currently holding the read lock.
  public Vector readers;
  // Structure parallel to readers vector containing reader counts.
  public IntList readerCounts;
  // Thread currently holding the write lock.
  public Thread writer;
  // Thread awaiting the write lock.
  public Thread pendingWriter;
  // Number of times writer is holding the write lock.
  public int writeHoldCount;

  public ReadWriteLock(String identifier) {
    // The identifier is not stored. Both lists start with room for five readers.
    readers = new Vector(5);
    readerCounts = new IntList(5, 5, false);
    writer = null;
    pendingWriter = null;
    writeHoldCount = 0;
  }

  /**
   * Caller must hold the monitor. Dead threads are dropped so that a lock they never released
   * cannot block live threads forever.
   */
  private void cleanupDeadThreads() {
    /* Clean up thread references to any dead threads. This method is
     * called before a thread is added to the waiter queue for any
     * reason.
     */
    if (writer != null && !writer.isAlive()) {
      writer = null;
      writeHoldCount = 0;
    }
    if (pendingWriter != null && !pendingWriter.isAlive()) {
      pendingWriter = null;
    }

    Thread t;
    // Walks backward so that removing an entry does not shift entries still to be visited.
    for (int i = readers.size() - 1; i >= 0; i--) {
      if (!(t = (Thread)readers.elementAt(i)).isAlive()) {
        readers.removeElementAt(i);
        readerCounts.removeAt(i);
      }
    }
  }

  /**
   * Acquire or promote an existing read lock to write. If the lock
   * is not immediately available this method will block until it can
   * be acquired.
   *
   * @return true, if successful.
   */
  public final synchronized boolean acquireWriteLock() {
    return acquireWriteLockWithTimeout(false, 0);
  }

  /**
   * Acquire or promote an existing read lock to write. If the lock
   * is not immediately available this method will block until it can
   * be acquired.
   *
   * @param shouldStopNow if indicated, return false as soon as the lock can not be immediately acquired.
   * @param timeOutInMillis time in milliseconds to wait between checks, 0 or less for the default of 2000 milliseconds
   * @return true, if successful.
   */
  public final synchronized boolean acquireWriteLockWithTimeout(boolean shouldStopNow, long timeOutInMillis) {
    // The loop re-checks all state after every wait, because wait returns on a timeout, a notify
    // or an interrupt alike.
    boolean waiting = true;
    Thread currentThread = Thread.currentThread();
    Object blocker = null;
    if (timeOutInMillis <= 0) {
      timeOutInMillis = 2000;
    }
    while (waiting) {
      cleanupDeadThreads();

      int readerCount = readers.size();

      // Reentrant case: the current writer only bumps its hold count, even if other threads hold
      // read locks.
      if (writer == currentThread) {
        waiting = false;
        writeHoldCount++;
      } else if (readerCount == 0 || (readerCount == 1 && readers.firstElement() == currentThread)) {

        // We can acquire a write slot.
        if (pendingWriter == currentThread) {
          pendingWriter = null;
        }
        // A thread that is the sole reader may promote itself to writer, but only while no other
        // thread holds the write lock.
        if (writer == null || writer == currentThread) {
          waiting = false;
          writer = currentThread;
          writeHoldCount++;
        } else if (shouldStopNow) {
          return false;
        }
      } else {
        // With shouldStopNow the method returns false after at most one check, without ever
        // waiting.
        if (shouldStopNow) {
          return false;
        }
        // Only one thread can be pending writer. While it is set, acquireReadLockWithTimeout
        // admits no new readers, so the existing readers drain.
        if (pendingWriter == null || pendingWriter == currentThread) {
          // Can't acquire write lock. Become potential writer if available.
          pendingWriter = currentThread;
          for (int i = 0; i < readerCount; i++) {
            if (readers.elementAt(i) != currentThread) {
              if (blocker != readers.elementAt(i)) {
                blocker = readers.elementAt(i);
              }
              break;
            }
          }
        } else {
          // A second would-be writer that holds a read lock throws instead of waiting: its read
          // lock would keep the pending writer from ever proceeding.
          if (readers.contains(currentThread)) {
            throw new IllegalArgumentException(
                "Thread cannot acquire write lock while holding a non-exclusive read lock."
                );
          } else if (pendingWriter != blocker) {
            blocker = pendingWriter;
          }
        }
      }

      if (waiting) {
        try {
          // wait releases the monitor. The timeout makes the loop poll, so dead threads are still
          // cleaned up when no notify arrives.
          wait(timeOutInMillis);
        } catch (InterruptedException ie) {
          /* Ignore. This is a normal (and expected) occurrence
           * during write lock contention.
           */
        }
      }
    }
    return true;
  }

  /**
   * Release a write lock.
   */
  public final synchronized void releaseWriteLock() {
    // Calls from a thread that is not the writer are ignored. Waiters are woken only when the hold
    // count reaches zero.
    Thread currentThread = Thread.currentThread();
    if (currentThread == writer) {
      if (writeHoldCount > 0) {
        writeHoldCount--;
      }
      if (writeHoldCount == 0) {
        writer = null;
        notifyAll();
      }
    }
  }

  /**
   * Acquire a read lock. Will wait until it is available.
   */
  public final synchronized boolean acquireReadLock() {
    return acquireReadLockWithTimeout(false, 0);
  }

  /**
   * Acquire a read lock. Will wait until it is available.
   *
   * @param timeOutInMillis  time in milliseconds to wait between checks, 0 or less for the default of 2000 milliseconds
   * @return true, if successful.
   */
  public final synchronized boolean acquireReadLockWithTimeout(boolean shouldStopNow, long timeOutInMillis) {
    boolean waiting = true;
    Thread currentThread = Thread.currentThread();
    if (timeOutInMillis <= 0) {
      timeOutInMillis = 2000;
    }
    while (waiting) {
      cleanupDeadThreads();

      int readerLocation;
      // Reentrant read: the thread's own count goes up even while a writer is pending.
      if ((readerLocation = readers.indexOf(currentThread)) >= 0) {
        // Already have a read lock. Just increment reader count.
        readerCounts.set(
            readerCounts.get(readerLocation)+1, readerLocation);
        waiting = false;
      } else if (
          (writer == null || writer == currentThread)
          && pendingWriter == null) {
        // Can acquire the read lock. Add a new entry for the current thread.
        readers.addElement(currentThread);
        readerCounts.add(1);
        waiting = false;
      }

      if (waiting) {
        // shouldStopNow is checked only after the first attempt has failed.
        if (shouldStopNow) {
          return false;
        }
        try {
          wait(timeOutInMillis);
        } catch (InterruptedException ie) {
        }
      }
    }
    return true;
  }

  /**
   * Release a read lock.
   */
  public final synchronized void releaseReadLock() {
    int readerCount;
    int currentLocation;
    Thread currentThread = Thread.currentThread();
    // A thread without a read lock is ignored. Only the last release removes its entries from both
    // lists.
    if ((currentLocation = readers.indexOf(currentThread)) >= 0) {
      if ((readerCount=readerCounts.get(currentLocation)) == 1) {
        readerCounts.removeAt(currentLocation);
        readers.removeElementAt(currentLocation);
        // No one is woken while the releasing thread still holds the write lock.
        if (currentThread != writer) {
          readerCount = readers.size();
          if (pendingWriter != null) {
            if (readerCount == 0
                || (readerCount == 1
                    && readers.firstElement() == pendingWriter)) {
              // The pending writer is woken by an interrupt, which its wait swallows before it
              // re-checks. Clearing the slot lets it or another thread claim it again.
              pendingWriter.interrupt();
              pendingWriter = null;
            }
          } else if (readerCount == 0) {
              // Read-only waiters are notified only once no readers remain.
              notifyAll();
            }
        }
      } else {
        readerCounts.set(readerCount - 1, currentLocation);
      }
    }
  }
}
