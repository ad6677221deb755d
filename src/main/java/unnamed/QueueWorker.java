/*
 * Runs queued commands one at a time, polling every 5.5 seconds while Settings.paused is set.
 */
package unnamed;

public final class QueueWorker implements Runnable
{
  public CommandQueue queue;

  public final void run()
  {
    if (this.queue == null) {
        throw new RuntimeException("queue must be set before starting processor");
    }
    while (true)
      try {
        while (true) {
          if (Settings.paused)
          {
            Thread.sleep(5500L);
            continue;
          }
          processNext();
        }
      } catch (InterruptedException e) {
        // Interruption restores the flag and ends the worker; any other exception is dropped and
        // the loop takes the next command.
        Thread.currentThread().interrupt();
        break;
      } catch (Exception e) {
      }
  }

  private void processNext() throws InterruptedException {
    Executable command = (Executable)this.queue.take();
    command.execute();
  }
}
