package unnamed;

/**
 * Contact callbacks; each names the affected entry by its TextField2.
 */
public abstract interface ContactListener {
  public abstract boolean canSendTo(TextField2 contact);

  public abstract void setStatus(TextField2 contact, int status);

  public abstract void setOnline(TextField2 contact, boolean status);

  public abstract boolean sendMessage(TextField2 contact, int publicStatus, int messageType, String text);

  public abstract void removeContact(TextField2 contact);

  public abstract boolean addContact(TextField2 contact);
}
