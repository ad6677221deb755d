/*
 * Keeps the single ResourceLabels instance, created when this class initializes; the private
 * constructor blocks instances of the holder.
 */
package unnamed;

public final class ResourceLabelsHolder
{
    private static final ResourceLabels instance;
    
    static {
        instance = new ResourceLabels();
    }
    
    private ResourceLabelsHolder() {
    }
    
    public static final ResourceLabels getInstance() {
        return instance;
    }
}
