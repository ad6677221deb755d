package unnamed;

public abstract interface ViewListener
{
  /**
   * Called with the widget that changed.
   */
  public abstract void onChange(Widget widget);
}
