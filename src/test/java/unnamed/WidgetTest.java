/*
 * Records each redraw rectangle the screen manager is asked for, and checks that removing a child
 * from a small widget tree requests the child's area in screen coordinates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** The widget tree: what a change asks the screen to redraw. */
public class WidgetTest {
    @Test
    public void removingAChildRedrawsWhereItWasOnTheScreen() throws Exception {
        FbHarness.start();
        final Vector posted = new Vector();
        ScreenManager.setCallback(new EventCallback() {
            public int getLeftKey() { return -6; }
            public int getRightKey() { return -7; }
            public boolean isLandscape() { return false; }
            public void postRedraw(Rect rect) { posted.addElement(new Rect(rect)); }
        });
        MemoryOverlay root = new MemoryOverlay();
        root.setDisabled(false);
        root.setBounds(0, 0, 100, 100);
        Widget parent = new Widget();
        parent.setBounds(10, 20, 50, 50);
        Widget child = new Widget();
        child.setBounds(1, 2, 5, 5);
        root.addChild(parent);
        parent.addChild(child);
        // Drops the redraws posted while the tree was built, so only the removal's remain.
        posted.removeAllElements();
        parent.removeChild(child);
        // The child's offset (1,2) plus the parent's (10,20) gives (11,22), because the root sits
        // at (0,0).
        assertEquals("Rect: (11,22) 5x5", posted.firstElement().toString());
    }
}
