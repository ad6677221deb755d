/*
 * Takes the user-setting IQ carried by the event and shows its display name as the UI title. Any
 * exception, including a value of another type, is silently ignored.
 */
package unnamed;

public final class SelfDisplayNameHandler extends EventHandler {

    public final void handle(KeyedValue keyedValue) {
        try {
            System.out.println("Tobias SelfDisplayNameHandler ");
            UserSettingIq userSettingIq = (UserSettingIq) keyedValue.value;
            System.out.println(new StringBuffer().append("Tobias SelfDisplayNameHandler 1 ").append(userSettingIq.displayName).toString());
            client.ui.setTitle(userSettingIq.displayName);
        } catch (Exception exc) {
        }
    }
}
