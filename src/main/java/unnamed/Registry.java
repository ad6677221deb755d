/*
 * Each getter maps to a numbered slot, and get builds one Hashtable key from slot and id. On a
 * miss it creates the object under a lock on that table: slots 0 to 7 ask the registered factory,
 * and slots 8 to 11 construct a fixed class. It gives screens and view controllers the id as their
 * view type, then caches any non-null result. register must run before any getter reaches slots 0
 * to 7, since those calls go through the static factory.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Per-sub-app objects. The registered subclass (ObjectFactory) makes them; each getter makes its
 * slot once per id and then returns the same object.
 */
public abstract class Registry {

	/**
	 * Replacing the factory leaves objects already cached in slots in place.
	 */
	private static Registry factory;

	private static final Hashtable slots = new Hashtable();

	public static final void register(Registry registry) {
		factory = registry;
	}

	public abstract AbstractEditForm createEditForm(int id);

	public abstract BaseNotifier createNotifier(int id);

	public abstract Controller createSettingsScreen(int id);

	public abstract Controller createChatScreen(int id);

	public abstract ProfileStore createProfileStore(int id);

	public abstract BuddyViewController createValueSource(int id);

	public abstract ContactListScreen createContactListScreen(int id);

	public abstract ConversationsViewController createConversationsView(int id);

	private static Object get(int slot, int id) {
		// Keys stay distinct only while id is below 100000; for example, slot 2 with id 10009
		// gives key 210009.
		Integer key = new Integer(slot * 100000 + id);
		Object value;
		// Lookup and creation share one lock, so two threads asking for the same key get the same
		// object.
		synchronized (slots) {
			if ((value = slots.get(key)) != null) {
				return value;
			}
			// A slot outside 0 to 11 leaves value null.
			switch (slot) {
			case 0: value = factory.createProfileStore(id); break;
			case 1: value = factory.createNotifier(id); break;
			case 2: value = factory.createChatScreen(id); break;
			case 3: value = factory.createSettingsScreen(id); break;
			case 4: value = factory.createEditForm(id); break;
			case 5: value = factory.createValueSource(id); break;
			case 6: value = factory.createConversationsView(id); break;
			case 7: value = factory.createContactListScreen(id); break;
			// These four ignore the factory, and id only sets their view type.
			case 8: value = new SettingsViewController(); break;
			case 9: value = new ContactStatusPage(); break;
			case 10: value = new ScreenHolder(); break;
			case 11: value = new ContactTableForm(); break;
			}
			// The view type is set only when the object is created, never on a cache hit.
			if (value instanceof BaseScreen) {
				((BaseScreen) value).setViewType(id);
			} else if (value instanceof BaseViewController) {
				((BaseViewController) value).setViewType(id);
			}
			// A null result is not cached, so the next call for that key asks the factory again.
			if (value != null) {
				slots.put(key, value);
			}
		}
		return value;
	}

	public static final ContactData getContactData(int id) {
		// The object createProfileStore returns must also be a ContactData, or this cast throws
		// ClassCastException.
		return (ContactData) get(0, id);
	}

	public static final ContactData getProfileStore(int id) {
		return getContactData(id);
	}

	public static final ContactData lookup(int id) {
		return getContactData(id);
	}

	public static final ContactData getByType(int id) {
		return getContactData(id);
	}

	public static final BaseNotifier getNotifier(int id) {
		return (BaseNotifier) get(1, id);
	}

	public static final BaseNotifier getClient(int id) {
		return getNotifier(id);
	}

	/** The chat screen. */
	public static final Screen getChatScreen(int id) {
		// Slot 2 is also read by getContactView, so its object must be both a Screen and a
		// ContactView.
		return (Screen) get(2, id);
	}

	public static final ContactView getContactView(int id) {
		return (ContactView) get(2, id);
	}

	/** The sign-in (credentials) screen. */
	public static final Screen getSettingsScreen(int id) {
		return (Screen) get(3, id);
	}

	public static final Controller getCommandTarget(int id) {
		// Returns the same slot 3 object as getSettingsScreen.
		return getSettingsScreen(id);
	}

	/** The add-contact form (none for 10009). */
	public static final AbstractEditForm getEditForm(int id) {
		return (AbstractEditForm) get(4, id);
	}

	public static final Object getStatusScreen(int id) {
		return getEditForm(id);
	}

	/** The buddy list. */
	public static final BuddyViewController getValueSource(int id) {
		return (BuddyViewController) get(5, id);
	}

	/** The conversations list. */
	public static final ConversationsViewController getContactsScreen(int id) {
		return (ConversationsViewController) get(6, id);
	}

	/** The ignore/blocked list screen (none for 10009). */
	public static final Controller getScreen(int id) {
		return (Controller) get(7, id);
	}

	public static final SettingsViewController getSettings(int id) {
		return (SettingsViewController) get(8, id);
	}

	public static final SettingsViewController getPreferencesScreen(int id) {
		return getSettings(id);
	}

	public static final ContactStatusPage getContactStatusPage(int id) {
		return (ContactStatusPage) get(9, id);
	}

	public static final ContactStatusPage getProfileScreen(int id) {
		return getContactStatusPage(id);
	}

	public static final ContactTableForm getChatController(int id) {
		return (ContactTableForm) get(11, id);
	}

	public static final ScreenHolder getCommandView(int id) {
		return (ScreenHolder) get(10, id);
	}

	public static final AccountModel getModel(int id) {
		// Served by Account, outside this cache.
		return Account.get(id);
	}

	/** No command is held for the splash. */
	public static final Controller getCommandHolder(int id) {
		return null;
	}
}
