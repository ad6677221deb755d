package unnamed;

/**
 * Single-method callback that takes a Checkable.
 */
public abstract interface StanzaListener
{
  public abstract void onStanza(Checkable checkBox);
}
