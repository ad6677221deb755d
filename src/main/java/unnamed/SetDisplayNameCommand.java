package unnamed;

/**
 * Sends a google:setting SET with the new display name (value).
 */
public final class SetDisplayNameCommand extends ClientAware implements Executable {
  public String key;
  public String value;

  public final void execute() {
    UserSettingIq setting = new UserSettingIq();
    setting.type = IqType.SET;
    setting.to = client.session.fullJid;
    setting.displayName = value;
    client.session.sendPacket(setting);
  }
}
