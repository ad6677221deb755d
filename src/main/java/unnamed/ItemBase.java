/*
 * An ActivatableView subclass that adds no members of its own.
 */
package unnamed;

public abstract class ItemBase extends ActivatableView
{
    public ItemBase()
    {
    }
}
