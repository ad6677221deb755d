/*
 * Builds user-setting IQ packets addressed from the connection's bound JID to its full JID, and
 * sends a fresh GET each time sendCommand runs. The constructor also builds a SET packet that is
 * held in secondaryCommand. dispose drops the connection and clears the display name on any held
 * packet, so sendCommand must not follow it.
 */
package unnamed;

public final class DisplayManager
{
    private XmppConnection host;
    private UserSettingIq primaryCommand;
    private UserSettingIq secondaryCommand;
    
    public DisplayManager(final XmppConnection host) {
        this.host = host;
        this.secondaryCommand = this.createCommand(IqType.SET);
    }
    
    public final void sendCommand() {
        this.host.sendPacket(this.createCommand(IqType.GET));
    }
    
    private UserSettingIq createCommand(final IqType type) {
        final UserSettingIq userSettingIq;
        (userSettingIq = new UserSettingIq()).type = type;
        userSettingIq.to = this.host.fullJid;
        userSettingIq.from = this.host.boundJid;
        return userSettingIq;
    }
    
    public final void dispose() {
        this.host = null;
        if (this.primaryCommand != null) {
            this.primaryCommand.clearDisplayName();
            this.primaryCommand = null;
        }
        if (this.secondaryCommand != null) {
            this.secondaryCommand.clearDisplayName();
            this.secondaryCommand = null;
        }
    }
}
