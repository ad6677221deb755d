/*
 * Single callback, onUpdate, for objects told to refresh.
 */
package unnamed;

public interface Refreshable
{
    void onUpdate();
}
