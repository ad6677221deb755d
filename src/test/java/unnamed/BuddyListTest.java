/*
 * Signs alice in through FbHarness and drives her buddy list: section titles per roster group,
 * rows built from presences sent through FbHarness.ctl, row order, the details page with its
 * avatar, and a few ContactDatabase and ContactIconCache cases. The cases share one static list
 * and one server session and run in name order. Later cases expect the presences earlier ones
 * left, such as bob away with a photo after c, and carol offline after d. Helpers read private
 * fields by reflection and render rows as "name / preview / icon id" strings, which are compared
 * with expected text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * alice's buddy list (one section per roster group, rows of the online contacts), live
 * presence changes, avatars and the contact details page. The contacts' presences are sent by the
 * stand-in as if from their clients (ejabberdctl send_stanza); photo hashes as ejabberd's
 * vcard-temp:x:update adds them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuddyListTest {
    /**
     * Replaced in e when alice signs in again, so the helpers read it on every call.
     */
    static BuddyViewController list;

    @BeforeClass
    public static void signIn() throws Exception {
        // Removes zed, in case an earlier run left him, so the first case sees the roster without
        // him.
        FbHarness.ctl("delete_rosteritem alice chat.facebook.com zed chat.facebook.com");
        FbHarness.start();
        list = FbHarness.signInToList("alice");
    }

    static TableView table() {
        // Looked up again on every call because the list can rebuild its table.
        return (TableView) list.getRootView().findById(302);
    }

    /** The section titles the table paints. */
    static String titles() throws Exception {
        // titles is private in TableView, so it is read by reflection.
        Field f = TableView.class.getDeclaredField("titles");
        f.setAccessible(true);
        String[] t = (String[]) f.get(table());
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < t.length; i++) {
            s.append(i == 0 ? "" : ", ").append(t[i]);
        }
        return s.toString();
    }

    /** Each row as ContactRow paints it: name / status text / presence icon id. */
    static String rows() {
        TableCell[] cells = table().getItems();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < cells.length; i++) {
            ContactItem row = (ContactItem) cells[i];
            // Preview and icon come from the row's session with both flags false, as in the
            // expectations. A null preview appears as the text "null".
            s.append(i == 0 ? "" : ", ").append(row.contact.getDisplayName()).append(" / ")
                    .append(row.session.getPreview(row.contact, false, false)).append(" / ")
                    .append(row.session.statusFormatter.getIconId(row.session.getStatusFor(row.contact.getId()), false, false));
        }
        return s.toString();
    }

    static String title(String group, int offline) throws Exception {
        // Counts roster lines that contain a tab, the group name and a newline, so each contact in
        // that group adds one. The second argument is subtracted to give "(total - n/total)". For
        // example, 3 matching lines and n = 1 give "Friends (2/3)".
        String roster = FbHarness.ctl("get_roster alice chat.facebook.com");
        int total = 0;
        // Each search starts at i + 1 so a match is not counted twice, and the loop ends when
        // indexOf returns -1.
        for (int i = roster.indexOf("\t" + group + "\n"); i >= 0; i = roster.indexOf("\t" + group + "\n", i + 1)) {
            total++;
        }
        return group + " (" + (total - offline) + "/" + total + ")";
    }

    static int icon(int status) {
        // Uses the icon id that the app's own formatter gives for a bare status code, so expected
        // rows need no fixed ids.
        return ((IMBaseApp) list.model).statusFormatter.getIconId(new PresenceStatus(status), false, false);
    }

    static final String PHOTO = "<x xmlns='vcard-temp:x:update'><photo>%s</photo></x>";

    /** Sends a presence to alice as if from user's client; %s in it is user's photo hash. */
    static void presence(String user, String stanza) throws Exception {
        if (stanza.indexOf("%s") >= 0) {
            // The hash is the SHA-1 of the base64-decoded vCard photo, written as 40 lowercase hex
            // digits padded with leading zeros. Every %s in the stanza is replaced by it.
            String photo = FbHarness.ctl("get_vcard2 " + user + " chat.facebook.com PHOTO BINVAL").trim();
            byte[] sha = java.security.MessageDigest.getInstance("SHA-1").digest(java.util.Base64.getDecoder().decode(photo));
            stanza = stanza.replaceAll("%s", String.format("%040x", new java.math.BigInteger(1, sha)));
        }
        // The stanza goes inside a double-quoted argument of the control command, which is why the
        // stanzas use single quotes inside.
        FbHarness.ctl("send_stanza " + user + "@chat.facebook.com/pc alice@chat.facebook.com \"" + stanza + "\"");
    }

    static void waitRows(final String expected) throws Exception {
        // Presence arrives asynchronously, so this waits up to 8000 ms for a match. It then
        // asserts anyway, so a timeout reports the actual rows.
        FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return rows().equals(expected);
            }
        }, 8000);
        assertEquals(expected, rows());
    }

    @Test
    public void a_rosterGroupsAndLivePresence() throws Exception {
        // Before any presence, each group title matches title(group, 0) and no rows are listed.
        assertEquals(title("Friends", 0) + ", " + title("Work", 0), titles());
        assertEquals("", rows());

        // A plain presence with a status puts bob's row in with his status text as preview and the
        // icon for status 0. The Friends title now subtracts one.
        presence("bob", "<presence><status>hi there</status></presence>");
        waitRows("Bob / hi there / " + icon(0));
        assertEquals(title("Friends", 1) + ", " + title("Work", 0), titles());

        presence("bob", "<presence><show>away</show></presence>");
        waitRows("Bob / " + ResourceStrings.get(20) + " / " + icon(999));

        // Unavailable removes the row and restores both section titles.
        presence("bob", "<presence type='unavailable'/>");
        waitRows("");
        assertEquals(title("Friends", 0) + ", " + title("Work", 0), titles());
    }

    /** Online before busy before idle, then by display name; a roster push adds a contact live. */
    @Test
    public void b_rowsSortByPresenceThenName() throws Exception {
        // The finally block sends unavailable for both contacts and deletes zed, so later cases
        // start with no one online even when an assertion fails.
        try {
            FbHarness.ctl("add_rosteritem alice chat.facebook.com zed chat.facebook.com Zed Friends both");
            presence("bob", "<presence><show>dnd</show></presence>");
            presence("zed", "<presence><show>away</show></presence>");
            waitRows("Bob / " + ResourceStrings.get(1036) + " / " + icon(2) + ", Zed / " + ResourceStrings.get(20) + " / " + icon(999));
            presence("zed", "<presence/>");
            // Available zed now comes before dnd bob, so presence outranks the name. With both
            // available next, name order decides.
            waitRows("Zed / null / " + icon(0) + ", Bob / " + ResourceStrings.get(1036) + " / " + icon(2));
            presence("bob", "<presence/>");
            waitRows("Bob / null / " + icon(0) + ", Zed / null / " + icon(0));
        } finally {
            presence("zed", "<presence type='unavailable'/>");
            presence("bob", "<presence type='unavailable'/>");
            FbHarness.ctl("delete_rosteritem alice chat.facebook.com zed chat.facebook.com");
        }
        waitRows("");
    }

    static ContactTableForm openDetails(String name) throws Exception {
        // Each round re-reads the cells, finds the named row and presses one key toward it. The
        // direction comes from comparing the focused row's index with the target's. It stops once
        // focus is on the row, or after 20 rounds.
        for (int tries = 0; tries < 20; tries++) { // the table may be rebuilt meanwhile: look again each time
            java.util.List<TableCell> cells = java.util.Arrays.asList(table().getItems());
            int row = 0;
            while (!((ContactItem) cells.get(row)).contact.getDisplayName().equals(name)) {
                row++;
            }
            if (table().getFocusedItem() == cells.get(row)) {
                break;
            }
            FbHarness.key(cells.indexOf(table().getFocusedItem()) < row ? FbHarness.DOWN : FbHarness.UP);
        }
        // The right soft key on the focused contact must open a ContactTableForm.
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertTrue(FbHarness.screen() instanceof ContactTableForm);
        return (ContactTableForm) FbHarness.screen();
    }

    /** Header avatar, then "label = value" of the rows below it. */
    static Drawable avatar(ContactTableForm details) {
        // Item 0 of the details table is the header, and its icon view holds the avatar.
        return ((TwoFieldInputView) ((TableView) details.getView()).getItems()[0]).iconView.image;
    }

    /** The picture the row of this contact shows (its ContactItem's ImageWidget). */
    static Drawable picture(String name) throws Exception {
        // picture is private in ContactItem, so it is read by reflection.
        Field f = ContactItem.class.getDeclaredField("picture");
        f.setAccessible(true);
        TableCell[] cells = table().getItems();
        int row = 0;
        while (!((ContactItem) cells[row]).contact.getDisplayName().equals(name)) {
            row++;
        }
        return ((ImageWidget) f.get(cells[row])).image;
    }

    static String fields(ContactTableForm details) {
        TableCell[] cells = ((TableView) details.getView()).getItems();
        StringBuffer s = new StringBuffer();
        // Starts at 1 to skip the header. Every later cell is cast to LabeledValueCell.
        for (int i = 1; i < cells.length; i++) {
            LabeledValueCell cell = (LabeledValueCell) cells[i];
            s.append(i == 1 ? "" : ", ").append(cell.labelItem.text).append(" = ").append(cell.valueItem.text);
        }
        return s.toString();
    }

    /** 1027 on a focused contact: avatar (photo 42 px, else the default), name, live status; Back. Rows: 26 px thumbnail. */
    @Test
    public void c_detailsPage() throws Exception {
        // bob's presence carries his photo hash and carol's carries none. The checks below expect
        // only bob's avatar to change from image 58.
        presence("bob", "<presence><status>hi there</status>" + PHOTO + "</presence>");
        presence("carol", "<presence/>");
        waitRows("Bob / hi there / " + icon(0) + ", Carol / null / " + icon(0));

        final ContactTableForm details = openDetails("Bob");
        assertEquals(ResourceStrings.get(1119) + " = Bob, " + ResourceStrings.get(1025) + " = hi there", fields(details));
        // The avatar appears after the page, so this waits until it is no longer image 58 and then
        // expects it to be 42 px wide.
        FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return avatar(details) != ResourceManager.getInstance().getImage(58);
            }
        }, 8000);
        assertNotSame(ResourceManager.getInstance().getImage(58), avatar(details));
        assertEquals(42, avatar(details).getWidth());
        // The away presence must update the open page's status row without reopening the page.
        presence("bob", "<presence><show>away</show>" + PHOTO + "</presence>");
        FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return fields(details).endsWith(ResourceStrings.get(20));
            }
        }, 8000);
        assertEquals(ResourceStrings.get(1119) + " = Bob, " + ResourceStrings.get(1025) + " = " + ResourceStrings.get(20), fields(details));
        // Back returns to the same list object. Bob's row picture is then a 26 px image other than
        // image 59, and Carol's is still image 59.
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertSame(list, FbHarness.screen());
        assertNotSame(ResourceManager.getInstance().getImage(59), picture("Bob"));
        assertEquals(26, picture("Bob").getWidth());
        assertSame(ResourceManager.getInstance().getImage(59), picture("Carol"));

        ContactTableForm carol = openDetails("Carol");
        assertSame(ResourceManager.getInstance().getImage(58), avatar(carol));
        assertEquals(ResourceStrings.get(1119) + " = Carol, " + ResourceStrings.get(1025) + " = " + ResourceStrings.get(1057), fields(carol));
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertSame(list, FbHarness.screen());
    }

    /** A roster push for a known contact keeps its presence and avatar (RefreshListCommand lookup). */
    @Test
    public void d_rosterPushKeepsPresenceAndAvatar() throws Exception {
        // Re-adding bob pushes a roster item for a contact already known. The sleep gives the push
        // time to arrive, and bob must keep his away presence and his avatar afterwards.
        FbHarness.ctl("add_rosteritem alice chat.facebook.com bob chat.facebook.com Bob Friends both");
        Thread.sleep(1500);
        waitRows("Bob / " + ResourceStrings.get(20) + " / " + icon(999) + ", Carol / null / " + icon(0));
        ContactTableForm details = openDetails("Bob");
        assertNotSame(ResourceManager.getInstance().getImage(58), avatar(details));
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        // Carol goes offline, so the next case expects bob alone.
        presence("carol", "<presence type='unavailable'/>");
    }

    /** Signing in again: contacts no longer online are offline (the server sends no presence for them). */
    @Test
    public void e_signInAgainStartsOffline() throws Exception {
        waitRows("Bob / " + ResourceStrings.get(20) + " / " + icon(999));
        // Chooses menu item 1016 and closes any dialog it raises with the right soft key before
        // signing in again.
        FbHarness.menu(1016);
        if (FbHarness.dialog() != null) {
            FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        }
        list = FbHarness.signInToList("alice");
        // The new session starts with every title at title(group, 0) and no rows, although bob was
        // away before.
        assertEquals(title("Friends", 0) + ", " + title("Work", 0), titles());
        assertEquals("", rows());
        presence("bob", "<presence>" + PHOTO + "</presence>");
        waitRows("Bob / null / " + icon(0));
        // The avatar is available again after a fresh presence carrying the photo hash.
        assertNotSame(ResourceManager.getInstance().getImage(58), avatar(openDetails("Bob")));
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        presence("bob", "<presence type='unavailable'/>");
    }

    /** A contact stored under a name with capitals is found by that name, and so is its presence. */
    @Test
    public void f_mixedCaseNameFindsContact() throws Exception {
        // These cases use their own stores, TestContacts and TestIcons, and delete or reset them
        // at the end.
        ContactDatabase db = new ContactDatabase("TestContacts", (IMBaseApp) list.model);
        db.open();
        Contact dave = new Contact();
        dave.setName("Dave");
        dave.key = "dave@chat.facebook.com";
        db.saveOrUpdate(dave);
        // findContact with the same capitalised name must return the very object that was saved.
        assertSame(dave, db.findContact("Dave"));
        db.deleteStore();
    }

    @Test
    public void f_mixedCaseNameFindsPresence() {
        ContactDatabase db = new ContactDatabase("TestContacts", (IMBaseApp) list.model);
        // The presence is put and read back by the capitalised name, with no open call before it.
        db.putPresence("Dave", new PresenceStatus(0));
        assertNotNull(db.presenceByName("Dave"));
        assertTrue(db.hasPresence("Dave"));
    }

    /** Reading from the cache only: a cached contact with no stored record is still found. */
    @Test
    public void f_cacheOnlyReadFindsCachedContact() throws Exception {
        ContactDatabase db = new ContactDatabase("TestContacts", (IMBaseApp) list.model);
        db.open();
        // Cache mode is set with both flags true, and the contact is marked unmodified before
        // saving. getContactById must still find it by the hash code of its name.
        db.setCacheMode(true, true);
        Contact erin = new Contact();
        erin.setName("erin");
        erin.key = "erin@chat.facebook.com";
        erin.setModified(false);
        db.saveOrUpdate(erin);
        assertSame(erin, db.getContactById("erin".hashCode()));
        db.deleteStore();
    }

    /** A picture that cannot be converted leaves the contact's icon as it was. */
    @Test
    public void f_failedIconKeepsContactIcon() throws Exception {
        ContactIconCache icons = new ContactIconCache((IMBaseApp) list.model, "TestIcons", 58, 59);
        Contact c = new Contact();
        // A 4x4 image sets an icon id first. Passing null as the image must then leave that id
        // unchanged.
        icons.setContactIcon(c, javax.microedition.lcdui.Image.createImage(4, 4), "x");
        int iconId = c.iconId;
        icons.setContactIcon(c, null, "y");
        assertEquals(iconId, c.iconId);
        icons.reset();
    }

    /** After a reset the own picture's record, deleted with the store, is no longer read. */
    @Test
    public void g_resetDropsCachedIconRecords() throws Exception {
        ContactIconCache icons = new ContactIconCache((IMBaseApp) list.model, "TestIcons", 58, 59);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // The PNG bytes are made with java.awt and ImageIO on the test JVM, then handed to
        // setCurrentIcon as a byte range.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        icons.setCurrentIcon(png.toByteArray(), 0, png.size(), "me");
        // After reset, getCurrentName must return the empty string rather than "me".
        icons.reset();
        assertEquals("", icons.getCurrentName());
    }
}
