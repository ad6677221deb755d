package unnamed;

/**
 * Queued by ImClient.setVisibility, which keeps no value for it; it sends nothing.
 */
public final class VisibilityCommand extends ClientAware implements Executable {
  public final void execute() {
  }
}
