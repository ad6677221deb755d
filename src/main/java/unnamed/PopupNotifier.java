/*
 * Turns an incoming chat message into a platform popup request. It does this only when the
 * MIDlet's umx-background-popup property equals BooleanStrings.trueText.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class PopupNotifier extends BaseNotifier {

    public PopupNotifier(int s) {
        super(s);
    }

    public final void addChatMessage(int accountId, String title, String msg,
                                  long when)
    {
        String url;
        MIDlet mMidlet = Settings.midlet;

        // Popups are only shown when the JAD property enables them.
        String permCheck = mMidlet.getAppProperty("umx-background-popup");

        if (BooleanStrings.trueText.equals(permCheck)) {
            try {
                // Builds a semicolon-separated popup URL of account name, title, current time in
                // whole seconds and message text, each followed by a semicolon. The time comes
                // from the clock at call time, not from the when argument.
                url = new StringBuffer("popup://im")
                        .append(";")
                        .append(Account.getName(accountId))
                        .append(";")
                        .append(title)
                        .append(";")
                        .append(Long.toString(System.currentTimeMillis() / 1000))
                        .append(";")
                        .append(msg)
                        .append(";")
                        .toString();

                mMidlet.platformRequest(url);

            }
            catch (Exception e) {
                // Any exception while building or issuing the request is printed and swallowed, so
                // the caller is not interrupted.
                e.printStackTrace();
            }
        }
    }
}
