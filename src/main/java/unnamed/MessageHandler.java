package unnamed;

/**
 * An incoming message goes to the chat of its sender, made when there is none yet, and then to
 * the UI, which stores it. Chats and messages name a contact by its name (Contact.getId()).
 */
public final class MessageHandler extends EventHandler {
  public final void handle(KeyedValue value) {
    Message message = (Message) value.value;
    String jid = JidUtil.bareJid(message.from).toLowerCase();
    Contact contact = client.contacts.getContactByKey(jid);
    if (contact == null) {
      contact = client.contacts.newContact();
      contact.setName(jid);
      contact.setJid(jid);
      contact.setHidden(false);
      client.contacts.saveOrUpdate(contact);
    }
    String name = contact != null ? contact.getId() : jid;
    ChatEntry entry = client.contactStore.findByContact(name);
    if (entry == null) {
      entry = client.contactStore.createEntry();
      entry.setAddress(name);
      entry.setContact(contact);
      client.contactStore.add(entry);
    }
    MessageDetails details = client.messageDao.getMessage();
    details.threadId = entry.threadId;
    details.from = name;
    details.text = message.getBody();
    details.timestamp = System.currentTimeMillis();
    client.ui.onItemContactAction(entry, contact, details);
  }
}
