/*
 * Callback contract for start, an error with code and message, and stop.
 */
package unnamed;

public interface BaseListener {
    void onStart();

    void onError(int code, String message);

    void onStop();
}
