/*
 * Declares a single callback, onCheckChanged, which receives the Checkable involved.
 */
package unnamed;

public abstract interface CheckListener
{
  public abstract void onCheckChanged(Checkable checkBox);
}
