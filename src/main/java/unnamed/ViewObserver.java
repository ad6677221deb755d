/*
 * Marker subtype of ViewListener that adds no methods.
 */
package unnamed;

public interface ViewObserver extends ViewListener {

}
