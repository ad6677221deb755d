/*
 * Registers a user with no roster on the chat server, starts FB and signs in, then checks that the
 * buddy list widget tree shows string 1180 and that table 302 has zero items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A user whose roster is empty gets the buddy list with text 1180 and no rows. */
public class EmptyBuddyListTest {
    /**
     * Depth-first search: true if w or any descendant is a TextItem whose text equals text
     * exactly.
     */
    static boolean shows(Widget w, String text) {
        if (w instanceof TextItem && text.equals(((TextItem) w).text)) {
            return true;
        }
        for (int i = 0; i < w.children.size(); i++) {
            if (shows((Widget) w.children.elementAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsText1180() throws Exception {
        FbHarness.ctl("register erin chat.facebook.com secret");
        // Empty ejabberdctl output confirms the roster is empty before FB signs in.
        assertEquals("", FbHarness.ctl("get_roster erin chat.facebook.com"));
        FbHarness.start();
        BuddyViewController list = FbHarness.signInToList("erin");
        assertTrue(shows(list.getRootView(), ResourceStrings.get(1180)));
        assertEquals(0, ((TableView) list.getRootView().findById(302)).getItems().length);
    }
}
