/*
 * Checks that setPosition moves a rectangle's origin and keeps its size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RectTest {
    @Test
    public void setPositionPutsTheOriginThere() {
        Rect r = new Rect(5, 5, 10, 10);
        r.setPosition(1, 2);
        assertEquals("Rect: (1,2) 10x10", r.toString());
    }
}
