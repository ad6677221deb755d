package unnamed;

/**
 * Interface for those objects that may have a state of finishedness.
 */
public interface Finishable {
    /**
     * True once the object has reached its finished state.
     */
    boolean isFinished();
}
