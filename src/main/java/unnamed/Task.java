package unnamed;

/**
 * Submitted once after the first roster; it has nothing left to do.
 */
public final class Task extends ClientAware implements Executable {
  public final void execute() {
  }
}
