package unnamed;

/**
 * Sends the message to the chat's contact; a bare contact name gets the chat domain appended.
 */
public final class SendMessageCommand extends ClientAware implements Executable {
  public ChatEntry entry;
  public MessageDetails message;

  public final void execute() {
    // Not connected: the message waits in the outbox (list 1) until IMBaseApp.processQueue.
    if (!client.connected) {
      message.status = MessageDetails.STATUS_QUEUED;
      client.messageDao.saveMessage(message);
      return;
    }
    Message packet = new Message();
    packet.to = entry.getRecipients()[0];
    if (packet.to.indexOf("@") == -1)
      packet.to = packet.to + ResourceStrings.getString(70);
    packet.setBody(message.text, true);
    client.session.sendPacket(packet);
    client.ui.onItemAction(entry, message);
  }
}
