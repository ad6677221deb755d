package unnamed;

/**
 * Common type of the screens the screen manager shows.
 */
public abstract class Screen extends Controller {
}
