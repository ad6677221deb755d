package unnamed;

/**
 * A screen the exit action (1008) is run for.
 */
public interface NavigableScreen {
}
