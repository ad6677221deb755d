package unnamed;

/**
 * Contact callbacks; each names the affected entry by its EditField.
 */
public abstract interface ContactListener {
  public abstract boolean canSendTo(EditField contact);

  public abstract void setStatus(EditField contact, int status);

  public abstract void setOnline(EditField contact, boolean status);

  public abstract boolean sendMessage(EditField contact, int publicStatus, int messageType, String text);

  public abstract void removeContact(EditField contact);

  public abstract boolean addContact(EditField contact);
}
