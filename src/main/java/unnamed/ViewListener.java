/*
 * Callback interface reporting that a given widget has changed.
 */
package unnamed;

public interface ViewListener
{
  public abstract void onChange(Widget widget);
}
