/*
 * Callback interface with a single method, invoked when an operation completes.
 */
package unnamed;

public interface Callback {
    void onCompleted();
}
