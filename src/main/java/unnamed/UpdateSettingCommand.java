/*
 * Builds a settings SET addressed to the session's own full JID, fills in the one field that key
 * selects, and sends it through the client's session.
 */
package unnamed;

/**
 * Sends a google:setting SET with one setting (key) set to value.
 */
public final class UpdateSettingCommand extends ClientAware implements Executable {
  public String key;
  public String value;

  public final void execute() {
    UserSettingIq setting = new UserSettingIq();
    setting.type = IqType.SET;
    setting.to = client.session.fullJid;
    // A flag becomes true only for the exact string "true". Any other key, null included, sets
    // displayName instead, and a null value leaves that element out.
    if ("archivingenabled".equals(key))
      setting.setArchivingEnabled("true".equals(value));
    else if ("mailnotifications".equals(key))
      setting.setMailNotifications("true".equals(value));
    else if ("autoacceptsuggestions".equals(key))
      setting.setAutoAcceptSuggestions("true".equals(value));
    else
      setting.displayName = value;
    client.session.sendPacket(setting);
  }
}
