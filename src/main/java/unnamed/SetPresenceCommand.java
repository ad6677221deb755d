package unnamed;

public final class SetPresenceCommand extends ClientAware implements Executable {
  public PresenceStatus presence;
  public XmppConnection session;

  /**
   * Does nothing but log when the client is not available.
   */
  public final void execute()
  {
    if (!isAvailable()) {
      System.out.println("SetPresenceCommand : Can not send request");
      return;
    }
    send();
  }

  /**
   * Status 2 sets do-not-disturb with the message, 0 sets available, and -1 or -2 only turn invisible
   * on. Any other status sends nothing. Failures go to the error handler with code
   * Integer.MAX_VALUE and are not thrown.
   */
  public final void send() {
    try {
      this.session = this.client.session;
      PresenceManager presenceManager = this.session.getPresenceManager();
      if (this.presence.status == 2) {
          System.out.println(" sending the setBusy Status");
          presenceManager.setInvisible(false);
          presenceManager.setDndStatus(this.presence.customMessage);
      }
      else if (this.presence.status == 0) {
          System.out.println(" sending the setOnlineStatus Status");
          presenceManager.setInvisible(false);
          presenceManager.setAvailableStatus(this.presence.customMessage);
      }
      else if ((this.presence.status == -2) || (this.presence.status == -1)) {
          System.out.println(new StringBuffer(" Morgan sending the setInvisible Status").append(this.presence.status).toString());
          presenceManager.setInvisible(true);
      }
    }
    catch (Exception e) {
      System.out.println("Exception in SetPresenceCommand");
      e.printStackTrace();
      this.client.ui.showDialogWithCode(this.presence, Integer.MAX_VALUE, new StringBuffer("Failed to setPresence because: ").append(e.getMessage()).toString());
    }
  }
}
