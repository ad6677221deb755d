/*
 * Signs alice in once, brings bob online, then drives keys, the native text box and control
 * commands in name order. The cases cover sending from the buddy list, receiving with the chat
 * open and closed, threads from a sender outside the roster, opening and deleting threads, sending
 * to a blocked contact, a chat with no thread yet, and a settings IQ. Each case depends on the
 * screen and threads the earlier ones left. Messages to bob are checked through the server's
 * offline count and a dump of its offline table. Vibrations are counted by a proxy Device
 * installed before sign-in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import com.bridatix.publics.BaseMidlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * alice chats with bob (online, in her roster): send, receive, the conversations list and
 * its deletes, and the blocked-contact notice. One app for the class, so the cases run in order.
 * What bob is sent is read from the stand-in's offline store (bob is not signed in).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
    static BuddyViewController list;
    /**
     * The last five digits of the current time make this run's texts and dump file name differ
     * from those of earlier runs.
     */
    static final String STAMP = Long.toString(System.currentTimeMillis() % 100000);
    /** Vibrations asked of the device. */
    static int vibrations;

    @BeforeClass
    public static void signIn() throws Exception {
        FbHarness.start();
        // Installed before sign-in, so every vibrate call the app makes goes through the counting
        // proxy.
        recordVibrations();
        list = FbHarness.signInToList("alice");
        // bob's presence is sent on his behalf, and the class waits up to 10 s for his row.
        FbHarness.ctl("send_stanza bob@chat.facebook.com/pc alice@chat.facebook.com \"<presence/>\"");
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return rowOf("Bob") != null;
            }
        }, 10000));
    }

    @Test
    public void a_sendFromTheBuddyList() throws Exception {
        final String text = "hello" + STAMP;
        // Read before sending, so the check below counts only this message.
        int before = offlineCount("bob");
        // Presses down at most five times until bob's row is highlighted, then FIRE opens the
        // chat.
        for (int i = 0; i < 5 && !rowOf("Bob").highlighted; i++)
            FbHarness.key(FbHarness.DOWN);
        FbHarness.key(FbHarness.FIRE);
        assertTrue(FbHarness.screen() instanceof ContactView);
        type(text);
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return chatTexts().contains(text);
            }
        }, 5000));
        // bob is not signed in, so the message must land in his offline store, raising the count
        // by one, and the dumped table must contain its text.
        assertEquals(before + 1, offlineCount("bob"));
        assertTrue(offlineMessages().indexOf(text) >= 0);
    }

    @Test
    public void b_receive() throws Exception {
        final String open = "open" + STAMP, closed = "closed" + STAMP;
        // Account 10009's notification flags are set to 4 here. The later check expects exactly
        // one vibration for a message that arrives while the chat is closed.
        Account.get(10009).setNotificationFlags(4);
        bobSays(open);
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return chatTexts().contains(open);
            }
        }, 5000));
        // Leaves the chat for the list, so the next message arrives with no chat open.
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertTrue(FbHarness.screen() == list);
        int alerts = vibrations;
        bobSays(closed);
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return unreadOf(rowOf("Bob").contact.getId()) > 0;
            }
        }, 5000));
        assertTrue(ResourceManager.getInstance().getIcon(FacebookApp.getInstance().getFirstIndex()) != null);
        assertEquals(alerts + 1, vibrations);
        // Right moves to the conversations list, which must paint the latest text from bob.
        FbHarness.key(FbHarness.RIGHT);
        assertTrue(FbHarness.screen() instanceof ConversationsViewController);
        assertTrue(paintsText(closed));
    }

    /** A sender not in the roster: the message is stored under a new thread and listed. */
    @Test
    public void c_receiveFromAStranger() throws Exception {
        final int threads = FacebookApp.getInstance().getThreads().getCount();
        // The sender is not in alice's roster, and the arguments are the same form used for bob's
        // messages. The thread count must rise by exactly one.
        FbHarness.ctl("send_message chat r9stranger@chat.facebook.com alice@chat.facebook.com \"\" stranger" + STAMP);
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return FacebookApp.getInstance().getThreads().getCount() == threads + 1;
            }
        }, 5000));
        assertTrue(paintsText("stranger" + STAMP));
        // the list left, a thread comes in, the list shown again lists it
        FbHarness.key(FbHarness.LEFT);
        // This message arrives while the conversations list is not showing. Returning to it must
        // still paint the new thread.
        FbHarness.ctl("send_message chat carol@chat.facebook.com/pc alice@chat.facebook.com \"\" carol" + STAMP);
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return FacebookApp.getInstance().getThreads().getCount() == threads + 2;
            }
        }, 5000));
        FbHarness.key(FbHarness.RIGHT);
        assertTrue(paintsText("carol" + STAMP));
    }

    @Test
    public void d_openAndDeleteThreads() throws Exception {
        final ContactStore threads = FacebookApp.getInstance().getThreads();
        // Three threads are expected: bob's and the two from the previous case.
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return threads.getCount() == 3;
            }
        }, 5000));
        ConversationsViewController conv = (ConversationsViewController) FbHarness.screen();
        TableView table = (TableView) conv.getRootView().findById(1);
        // Down focuses the first thread row. Its entry is kept to check both the chat that opens
        // and the delete.
        FbHarness.key(FbHarness.DOWN);
        ChatEntry first = ((ConvCellView) table.getFocusedItem()).entry;
        FbHarness.key(FbHarness.FIRE);
        assertTrue(FbHarness.screen() instanceof ContactView);
        assertEquals(first.threadId, ((ContactView) FbHarness.screen()).getThreadId());
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertTrue(FbHarness.screen() == conv);

        // The right soft key on the list shows the text of string 1168, and the left soft key
        // confirms it. This leaves two threads and none with the kept id.
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertEquals(ResourceStrings.get(1168), FbHarness.dialogText());
        FbHarness.key(FbHarness.LEFT_SOFT_KEY);
        assertEquals(2, threads.getCount());
        assertTrue(threads.findThread(first.threadId) == null);

        // The left soft key opens the options popup and item 1173 is chosen. Then UP and FIRE,
        // followed by DOWN and FIRE, return to the list, where the left soft key empties it and it
        // paints string 1131.
        FbHarness.key(FbHarness.LEFT_SOFT_KEY);
        choose(1173);
        for (int i = 0; i < 2; i++) {
            FbHarness.key(i == 0 ? FbHarness.UP : FbHarness.DOWN);
            FbHarness.key(FbHarness.FIRE);
        }
        assertTrue(FbHarness.screen() == conv);
        FbHarness.key(FbHarness.LEFT_SOFT_KEY);
        assertEquals(0, threads.getCount());
        assertTrue(paintsText(ResourceStrings.get(1131)));
    }

    @Test
    public void e_sendToABlockedContact() throws Exception {
        // Left goes from the conversations list back to the buddy list.
        FbHarness.key(FbHarness.LEFT);
        assertTrue(FbHarness.screen() == list);
        ContactDatabase contacts = FacebookApp.getInstance().createContacts();
        // bob is marked blocked in the contact database and saved before his chat is opened.
        Contact bob = contacts.findContact(rowOf("Bob").contact.getName());
        bob.setBlocked(true);
        contacts.saveOrUpdate(bob);
        int before = offlineCount("bob");
        for (int i = 0; i < 5 && !rowOf("Bob").highlighted; i++)
            FbHarness.key(FbHarness.DOWN);
        FbHarness.key(FbHarness.FIRE);
        type("blocked" + STAMP);
        // Typing to a blocked contact must show the text of string 1133, and bob's offline count
        // must stay unchanged.
        assertEquals(ResourceStrings.get(1133), FbHarness.dialogText());
        assertEquals(before, offlineCount("bob"));
    }

    /** A chat opened before it has a thread shows what comes in, and the reply stays in that one thread. */
    @Test
    public void f_chatWithoutAThreadYet() throws Exception {
        final String in = "first" + STAMP;
        // FIRE and then the right soft key must leave the list showing with no dialog before carol
        // comes online.
        FbHarness.key(FbHarness.FIRE);
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertTrue(FbHarness.dialog() == null && FbHarness.screen() == list);
        FbHarness.ctl("send_stanza carol@chat.facebook.com/pc alice@chat.facebook.com \"<presence/>\"");
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return rowOf("Carol") != null;
            }
        }, 5000));
        for (int i = 0; i < 5 && !rowOf("Carol").highlighted; i++)
            FbHarness.key(FbHarness.DOWN);
        FbHarness.key(FbHarness.FIRE);
        assertTrue(FbHarness.screen() instanceof ContactView);
        // Sent after the chat view is open. The chat had no thread when it opened, yet it must
        // show the message.
        FbHarness.ctl("send_message chat carol@chat.facebook.com/pc alice@chat.facebook.com \"\" " + in);
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return chatTexts().contains(in);
            }
        }, 5000));
        type("reply" + STAMP);
        // The previous deletes emptied the threads, so the incoming message and the reply must
        // share a single thread.
        assertEquals(1, FacebookApp.getInstance().getThreads().getCount());
    }

    /** User settings whose flag has an end tag of its own: the display name still arrives. */
    @Test
    public void g_userSettings() throws Exception {
        // mailnotifications has a separate end tag with whitespace inside. The displayname after
        // it must still reach the app instance's displayName.
        FbHarness.ctl("send_stanza bob@chat.facebook.com/pc alice@chat.facebook.com/FacebookIMClient \"<iq type='set' id='u1'>"
                + "<usersetting xmlns='google:setting'><mailnotifications value='true'> </mailnotifications>"
                + "<displayname value='Ally'/></usersetting></iq>\"");
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return "Ally".equals(FacebookApp.getInstance().displayName);
            }
        }, 5000));
    }

    /** Moves the options popup to the item and chooses it. */
    static void choose(int id) throws Exception {
        // Finds the item's index in the popup's ids, then presses down that many times, starting
        // from the popup's initial focus.
        AutoSuggestPopup menu = (AutoSuggestPopup) FbHarness.dialog();
        int i = 0;
        while (menu.ids[i] != id)
            i++;
        while (i-- > 0)
            FbHarness.key(FbHarness.DOWN);
        FbHarness.key(FbHarness.FIRE);
    }

    static void bobSays(String text) throws Exception {
        FbHarness.ctl("send_message chat bob@chat.facebook.com/pc alice@chat.facebook.com \"\" " + text);
    }

    static ContactItem rowOf(String name) {
        TableCell[] items = ((TableView) list.getRootView().findById(302)).getItems();
        for (int i = 0; i < items.length; i++)
            if (items[i] instanceof ContactItem && name.equals(((ContactItem) items[i]).contact.getDisplayName()))
                return (ContactItem) items[i];
        return null;
    }

    static int unreadOf(String contactName) {
        ChatEntry chat = FacebookApp.getInstance().getThreads().findByContact(contactName);
        // With no thread for the contact this gives 0. Otherwise it is the message store's
        // countMessages for that thread id with the other arguments shown.
        return chat == null ? 0 : FacebookApp.getInstance().createMessageStore().countMessages((short) 1, false, chat.threadId, 0);
    }

    /** The texts of the messages the open chat shows. */
    static Vector chatTexts() {
        Vector texts = new Vector();
        // messages is private in ContactView. If the screen is not a chat view, the exception is
        // swallowed and an empty vector is returned.
        try {
            Field f = ContactView.class.getDeclaredField("messages");
            f.setAccessible(true);
            Vector messages = (Vector) f.get(FbHarness.screen());
            for (int i = 0; i < messages.size(); i++)
                texts.addElement(((MessageDetails) messages.elementAt(i)).text);
        } catch (Exception e) {
        }
        return texts;
    }

    /** Opens the native editor of the focused field, types the text and chooses OK. */
    static void type(String text) throws Exception {
        FbHarness.key(FbHarness.FIRE);
        // FIRE has put a native TextBox on the display. Its OK commands are found through
        // Displayable's private getCommands and getCommandListener and passed to the listener,
        // just as a press would be.
        TextBox box = (TextBox) Display.getDisplay((MIDlet) Settings.midlet).getCurrent();
        box.setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector v = (Vector) commands.invoke(box);
        for (int i = 0; i < v.size(); i++)
            if (((Command) v.elementAt(i)).getCommandType() == Command.OK)
                ((CommandListener) listener.invoke(box)).commandAction((Command) v.elementAt(i), box);
        FbHarness.settle();
    }

    static boolean paintsText(String text) throws Exception {
        // Each painted text is matched between '|' marks, so only a whole text counts, not a part
        // of one.
        return FbHarness.painted(((BaseMidlet) Settings.midlet).mainMenu).indexOf("|" + text + "|") >= 0;
    }

    static int offlineCount(String user) throws Exception {
        return Integer.parseInt(FbHarness.ctl("get_offline_count " + user + " chat.facebook.com").trim());
    }

    /** The stand-in's offline store as text (messages kept for users not signed in). */
    static String offlineMessages() throws Exception {
        // The stamp in the file name keeps runs apart. The dump is read into memory, the file is
        // deleted, and the bytes are decoded as UTF-8.
        File f = new File("/tmp/fb-offline-" + STAMP + ".txt");
        FbHarness.ctl("dump_table " + f + " offline_msg");
        byte[] b = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        in.read(b);
        in.close();
        f.delete();
        return new String(b, "UTF-8");
    }

    static void recordVibrations() {
        final Device real = DeviceFactory.getDevice();
        // Every Device call is passed on to the real device, and vibrate calls are counted first.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("vibrate"))
                            vibrations++;
                        return m.invoke(real, args);
                    }
                }));
    }
}
