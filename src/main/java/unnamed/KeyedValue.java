/*
 * Name and value pair that never reports itself finished.
 */
package unnamed;

public class KeyedValue implements Finishable
{
    public String name;
    public Object value;
    
    public boolean isFinished() {
        return false;
    }
}
