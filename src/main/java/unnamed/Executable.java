package unnamed;

/**
 * A command run by the QueueWorker thread.
 */
public interface Executable {
  void execute() throws InterruptedException;
}
