/*
 * Base account for an instant-messaging sub-app. It holds the user's presence and the roster, and
 * reacts to client and chat events by storing messages, rebuilding group membership and posting
 * numbered TaggedValue notifications through NotificationManager. The thread, contact and message
 * store factories return null here, so nearly every method depends on a subclass supplying them.
 * loadAll opens the stores and loads the groups before loadHistory fills and sorts them, and
 * closeStores saves the roster and settings. Message handlers that change stores from chat
 * callbacks hold ScreenManager's lock while they work.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

public abstract class IMBaseApp extends Account
		implements ClientListener, ChatListener
{

	/**
	 * Group database used by applyMessage, sortMembers, loadAll and closeStores. The constructor
	 * leaves it null, so it must be assigned before any of those run.
	 */
	public GroupDatabase roster;
	public TypingTracker taskRunner;

	/** Current presence of the user: status code, custom message,
	 * do not disturb flag, device type and invisibility flag.
	 */
	public PresenceStatus status;
	public ContactStore threads;
	public MessageStore messageStore;
	public ContactDatabase contactStore;
	public ContactIconCache syncTask;
	public TextStyler statusFormatter;

	/**
	 * While false, processCommand stops at a blocked contact and shows a hint.
	 */
	private boolean inhibit;

	/**
	 * Set through setBusy. While true, processCommand also rejects contacts whose presence is
	 * missing or has code -2 or -1.
	 */
	private boolean notifyEnabled;

	public IMBaseApp(String name, int subAppId)
	{
		super(name, subAppId);
		roster = null;
		// Starts at code -2, which checkStatus and updateNames raise to -1 once hasUsername holds.
		status = new PresenceStatus(-2, "", false, 0);
		taskRunner = null;
		syncTask = null;
		statusFormatter = null;
		contactStore = null;
		notifyEnabled = true;
		inhibit = false;
	}

	public void checkStatus()
	{
		if (getStatusCode() == -2 && hasUsername()) setStatusCode(-1);
	}

	public boolean isValid(String jid)
	{
		// Accepts any jid that StringUtils.isEmpty does not flag; no check of its form is made.
		if (StringUtils.isEmpty(jid)) return false;

		return true;
	}


	/**
	 * Resends every message listed under 1 once this sub-app is in LiveSessions. An entry is
	 * dropped from that list instead of retried when its record cannot be found or its thread no
	 * longer exists.
	 */
	public final void processQueue()
	{
		// Nothing runs, not even the base queue processing, unless LiveSessions has this sub-app
		// enabled.
		if (!LiveSessions.isEnabled(subAppId)) return;
		super.processQueue();
		ContactData cf = Registry.getContactData(subAppId);
		ImClient ai = cf.getImClient();
		MessageStore messagestore = createMessageStore();
		ContactStore contactstore = createThreadStore();
		Vector vector;
		// listIds(1) may return null, in which case only the visibility and refresh steps below
		// run.
		if ((vector = messagestore.listIds(1)) != null)
		{
			for (int i = 0; i < vector.size(); i++)
			{
				long l = ((Long) vector.elementAt(i)).longValue();
				MessageDetails messagedetails = messagestore.findMessage(l, 1);
				boolean flag = false;
				if (messagedetails != null)
				{
					ChatEntry chatentry;
					if ((chatentry = contactstore.findThread(messagedetails.threadId)) != null)
					{
						ai.sendChatMessage(chatentry, messagedetails);
					}
					else
					{
						flag = true;
					}
				}
				else
				{
					flag = true;
				}
				// flag marks the two cases where no send is possible, a missing record or a
				// missing thread, and only those entries are removed here.
				if (flag) messagestore.removeMessage(l, 1);
			}

		}
		// Sub-apps 10007 and 10009 have client visibility switched off after the queue run.
		if (subAppId == 10007 ||
				subAppId == 10009) ai.setVisibility(false);
		cf.refreshNeeded = true;
	}

	final public void refreshAll()
	{
		DebugLog.log("IMBaseApp.onListsRefreshed");
		// Sorts only while online; flag1 true lets sortMembers set loaded.
		if (isOnline()) sortMembers(null, false, true);
	}

	final public void clearSelection()
	{
		// Unlike refreshAll this sorts even offline, then marks the contact data ready with no
		// refresh pending before posting 22.
		sortMembers(null, false, true);
		Registry.getContactData(subAppId).ready = true;
		Registry.getContactData(subAppId).refreshNeeded = false;
		Registry.getContactData(subAppId).refreshing = false;
		TaggedValue tf;
		NotificationManager.postNotification(tf =
		new TaggedValue(22, this, null));
	}

	final public void onContactSelected(Contact c)
	{
		if (c instanceof Contact)
		{
			// Group membership is rebuilt on every call, while notification 18 is posted only when
			// online.
			applyMessage(c);
			if (isOnline())
			{
				TaggedValue tf;
				NotificationManager.postNotification(tf =
				new TaggedValue(18, c, null));
			}
		}
		// With writes not deferred, an online account re-sorts the groups using the contact's name
		// and posts 26.
		if (isOnline() && !createContacts().writesDeferred)
		{
			sortMembers(c.getName(), true, false);
			TaggedValue ft;
			NotificationManager.postNotification(ft =
			new TaggedValue(26, this, null));
		}
	}

	final public void onGroupSelected(ContactGroup c)
	{
		if (c instanceof ContactGroup)
		{
			c.reset();
			if (isOnline() && !createContacts().writesDeferred)
			{
				sortMembers(null, false, false);
				TaggedValue ft;
				NotificationManager.postNotification(ft =
				new TaggedValue(26, this, null));
			}
		}
	}

	final public void onItemSelected(ChatEntry chatentry)
	{
		// The chosen chat becomes the active one. A pending message is moved into its thread and
		// sent before notification 16 carries the sub-app id.
		Registry.getContactData(subAppId).activeChat = chatentry;
		MessageDetails messagedetails;
		if ((messagedetails =
				Registry.getContactData(subAppId).pendingMessage) != null)
		{
			messagedetails.threadId = chatentry.threadId;
			Registry.getContactData(subAppId)
					.getImClient().sendChatMessage(chatentry, messagedetails);
		}
		Hashtable hashtable = new Hashtable();
		hashtable.put("NOTI_PROP_SUBAPP_ID", new Integer(subAppId));
		TaggedValue tf;
		NotificationManager.postNotification(tf =
		new TaggedValue(16, null, hashtable));
	}

	final public void onItemAction(ChatEntry chatentry, MessageDetails msgData)
	{
		// The lock is held for the whole update and released in finally, even if storing throws.
		ScreenManager.getLock().lock();

		try
		{
			msgData.threadId = chatentry.threadId;
			msgData.sequence = System.currentTimeMillis();
			if (msgData instanceof MessageDetails)
			{
				// Sub-app 10005 in fast mode removes the list-1 entry and sets security level 1
				// only for a queued message; every other case does both unconditionally. Example:
				// fast mode with a non-queued status stores the message while leaving its list-1
				// entry.
				if (subAppId == 10005)
				{
					if (Settings.fastMode)
					{
						if (msgData.status == MessageDetails.STATUS_QUEUED)
						{
							createMessageStore().removeMessage(msgData.messageId, 1);
							msgData.setSecurityLevel((byte) 1);
						}
					}
					else
					{
						createMessageStore().removeMessage(msgData.messageId, 1);
						msgData.setSecurityLevel((byte) 1);
					}
				}
				else
				{
					createMessageStore().removeMessage(msgData.messageId, 1);
					msgData.setSecurityLevel((byte) 1);
				}
			}
			// The message is stored after any list-1 removal, then notification 17 goes out with
			// incoming false and the client rechecks its status.
			createMessageStore().storeMessage(msgData);
			notifyThread(msgData.threadId);
			Registry.getClient(subAppId).checkStatus();
		}
		finally
		{
			ScreenManager.getLock().unlock();
		}
	}

	final public void onItemContactAction(ChatEntry chatentry, Contact contact, MessageDetails msgData)
	{
		ScreenManager.getLock().lock();
		try
		{
			msgData.sequence = System.currentTimeMillis();
			if (msgData instanceof MessageDetails)
			{
				ContactView bk = Registry.getContactView(subAppId);
				// Flags 0 and 1 are computed from the contact view only where the message has none
				// yet.
				applyFlag(msgData, bk, 0);
				applyFlag(msgData, bk, 1);

			}
			createMessageStore().storeMessage(msgData);

			MessageDetails stored = null;
			boolean flag = false;
			// A truncated message skips the lookup, so stored stays null and the alert below
			// always fires.
			if (!msgData.truncated)
			{
				// When a stored copy exists, its needsAlert decides the alert and the copy is
				// marked read.
				if ((stored = createMessageStore().findExisting(msgData)) != null)
				{
					flag = stored.needsAlert;
					createMessageStore().markRead(stored.messageId, true);
				}
			}
			sendThreadNotice(msgData.threadId, true);
			// Alerts when no copy was found, the copy needs an alert, or the text was truncated.
			// Visibility follows the silent setting, and in silent mode no chat message is added.
			if (stored == null || flag || msgData.truncated)
			{
				Registry.getClient(subAppId).setVisibility(!Settings.instance.isSilent());
				if (!Settings.instance.isSilent())
					Registry.getClient(subAppId).addChatMessage(subAppId, contact.getDisplayName(), msgData.text, System.currentTimeMillis());
			}
		}
		finally {
		  ScreenManager.getLock().unlock();
		}
  }

	private void applyFlag(MessageDetails msgData,
												 ContactView wkContactView, int i)
	{
		int j;
		// Only a zero from getCookedText triggers computeFlag, so an existing nonzero value for
		// the view's thread is kept.
		if ((j = msgData.getCookedText(wkContactView.getThreadId(), i)) == 0)
		{
			int k = wkContactView.computeFlag(msgData, i);
			msgData.setCookedText(wkContactView.getThreadId(), i, k);
		}
	}

	private void notifyThread(long l)
	{
		sendThreadNotice(l, false);
	}

	private void sendThreadNotice(long l, boolean flag)
	{
		// Notification 17 carries the thread id, the sub-app id and whether the message is
		// incoming; notifyThread passes false.
		Hashtable hashtable = new Hashtable();
		hashtable.put("NOTI_PROP_LONG_THREAD_ID", new Long(l));
		hashtable.put("NOTI_PROP_SUBAPP_ID", new Integer(subAppId));
		hashtable.put("NOTI_PROP_BOOL_IS_INCOMING", new Boolean(flag));
		NotificationManager.postNotification(new TaggedValue(17, this, hashtable));
	}

	public final void onItemRemoved(ChatEntry chatentry, MessageDetails msgData)
	{
		// Same steps as onItemAction, without the screen lock and without the sub-app 10005 case.
		msgData.threadId = chatentry.threadId;
		msgData.sequence = System.currentTimeMillis();
		if (msgData instanceof MessageDetails)
		{
			createMessageStore().removeMessage(msgData.messageId, 1);
			msgData.setSecurityLevel((byte) 1);
		}
		createMessageStore().storeMessage(msgData);
		notifyThread(msgData.threadId);
		Registry.getClient(subAppId).checkStatus();
	}

	/**
	 * @param presencestatus New presence, which will be set to client
	 */
	public final void showDialog(PresenceStatus presencestatus)
	{
		// The presence is applied and notification 24 posted only when PresenceStatus.equals
		// reports a difference.
		if (!status.equals(presencestatus))
		{
			setStatus(presencestatus.status, presencestatus.customMessage,
					presencestatus.doNotDisturb, presencestatus.deviceType,
					presencestatus.invisibleTo);
			TaggedValue tf;
			NotificationManager.postNotification(tf =
			new TaggedValue(24, this, null));
		}
	}

	final public void setTitle(String s)
	{
		// An unchanged name posts nothing, going by equalsNullSafe.
		if (StringUtils.equalsNullSafe(s, displayName)) return;
		displayName = s;
		TaggedValue tf;
		NotificationManager.postNotification(tf =
		new TaggedValue(27, this, null));
	}

	public ImHandler getHandler()
	{
		return null;
	}

	final public AccountSettings getSession()
	{
		return getSettings();
	}

	final public boolean isSynced()
	{
		return getSession().isActive();
	}

	final public int getStatusCode()
	{
		return status.status;
	}

	final public PresenceStatus copyStatus()
	{
		// The copy carries computeStatusCode's value, so an offline account reports -1 or -2 while
		// the stored status keeps its own code.
		PresenceStatus p = new PresenceStatus(status);
		p.setStatus(computeStatusCode());
		return p;
	}

	final public int computeStatusCode()
	{
		int i = getStatusCode();
		boolean flag = isRefreshing();
		// While neither connected nor refreshing, any code except -2 reads as -1 and -2 stays -2;
		// otherwise the stored code is returned. Example: stored 0, offline, not refreshing gives
		// -1.
		if (!isConnected() && !flag)
		{
			if (i != -2)
			{
				i = -1;
			}
			else
			{
				i = -2;
			}
		}
		return i;
	}

	final public String getStatusText()
	{
		return status.customMessage;
	}

	final public void setStatusCode(int i)
	{
		status.setStatus(i);
	}

	final public void setStatus(int status, String text, boolean dnd, int deviceType, boolean invisibleVisibilityFlag)
	{
		this.status.setStatus(status);
		this.status.setCustomMessage(text);
		this.status.setDoNotDisturb(dnd);
		this.status.setDeviceType(deviceType);
		this.status.setInvisibleTo(invisibleVisibilityFlag);
	}

	final public boolean isDirty()
	{
		return getSession().isNotified();
	}

	final public void setLocked(boolean flag)
	{
		getSession().setActive(flag);
	}

	final public boolean isOpen()
	{
		return getSession().isAvailable();
	}

	final public void setAvailable(boolean flag)
	{
		getSession().setAvailable(flag);
	}

	/**
	 * Invisibility shares the session's available flag with isOpen and setAvailable.
	 */
	final public boolean isInvisible() { return isOpen(); }

	final public void setInvisible(boolean flag) { setAvailable(flag); }

	final public String getCustomStatus() { return getStatusText(); }

	final public int getBuddyCount() { return createContacts().size(); }

	/** True when a conversation with the user exists. */
	final public boolean hasPendingChat(String username)
	{
		return getThreads().findChat(username) != null;
	}

	final public String getThreadId(String username)
	{
		// Expects a chat for username to exist; check with hasPendingChat first, since a null from
		// findChat cannot be read here.
		return String.valueOf(getThreads().findChat(username).threadId);
	}

	public boolean isGroup()
	{
		return false;
	}

	final public boolean isStarred()
	{
		// Reports the invisibleTo flag of the user's presence.
		return status.invisibleTo;
	}

	final public ContactStore getThreadList()
	{
		return createThreadStore();
	}

	final public void updateNames(String name, String message,
																boolean needsReSync)
	{
		String oldName = getCurrentName();
		String oldText = getCurrentText();
		String newName = name;
		String newText = message;
		boolean flag = false;
		// Nulls become empty strings so compareTo can run on all four values.
		if (oldName == null) oldName = "";
		if (oldText == null) oldText = "";
		if (newName == null) newName = "";
		if (newText == null) newText = "";
		// A new name wipes the messages and threads and marks the settings dirty, with resync as requested.
		if (newName.compareTo(oldName) != 0)
		{
			flag = true;
			clearMessages();
			getThreads().clearThreads();
			setCurrentName(newName);
			getSettings().setSyncRequired(needsReSync);
			getSettings().setDirty(true);
		}
		// Any non-empty new text counts as a change even when equal to the old one; flag stays
		// false only when the name is unchanged and both texts are empty.
		if (newText.length() > 0 || newText.compareTo(oldText) != 0)
		{
			flag = true;
		}
		// The status text is written only when the settings allow editing the name.
		if ((getSettings()).isNameEditable()) setStatusText(newText);
		if (flag) setModified(false);
		if (getStatusCode() == -2 && hasUsername())
		{
			setStatusCode(-1);
		}
		// Settings are saved on every call, changed or not.
		getSettings().save();
	}

	final public void clearMessages()
	{
		// Records whether messages were open before the base clear; the message store is reopened
		// only in that case, and a failure to reopen is logged and ignored.
		boolean flag = messagesOpen;
		super.clearMessages();
		try
		{
			if (!flag) return;
			createMessageStore().open();
			return;
		}
		catch (Exception e)
		{
			DebugLog.log("Message DB is not exists. Deleting failed.");
			return;
		}
	}

	final public void loadHistory()
	{
		ContactDatabase hy = createContacts();
		// With no pending writes, cache mode is set with both flags false first; a failure is
		// logged and loading continues.
		if (!hy.hasPendingWrites(true, true))
		{
			try
			{
				hy.setCacheMode(false, false);
			}
			catch (Exception ioexception)
			{
				DebugLog.logException(ioexception);
			}
		}
		// Each contact's presence is written back by name and its memberships rebuilt, then the
		// groups are sorted once at the end.
		for (Contact ca = hy.firstContact(); ca != null; ca = hy.nextContact())
		{
			hy.putPresence(ca.getName(), ca.presence);
			applyMessage(ca);
		}
		sortMembers(null, false, false);
	}

	/**
	 * Contacts without a name are ignored. An allGroups contact with no groups goes into the
	 * default group, which is created if missing. Each roster group whose jid matches one of the
	 * contact's groups, ignoring case, gets addMember. Every other group, and every group for a
	 * contact without allGroups, gets removeMember.
	 */
	public final void applyMessage(Contact contact)
	{
		if (contact.getName() == null) return;
		String groupIds[] = contact.getGroups();
		// Example: an allGroups contact whose getGroups is null or empty gets the default group
		// id, creating that group if needed, and joins only it.
		if (contact.allGroups && (groupIds == null || groupIds.length < 1))
		{
			groupIds = new String[1];
			groupIds[0] = roster.getDefaultGroupId();
			ContactGroup hl = roster.getOrCreateGroup(groupIds[0]);
			roster.putDefaultGroup(hl);
		}
		Enumeration enumeration = roster.getGroupEnumeration();


		while (enumeration.hasMoreElements())
		{
			boolean flag = false;
			ContactGroup group;
			if ((group = (ContactGroup) enumeration.nextElement()) != null)
			{
				if (contact.allGroups)
				{
					int j = groupIds.length;
					for (int k = 0; k < j; k++)
					{
						// A group matching several entries gets addMember once per match.
						if (group.jid.equalsIgnoreCase(groupIds[k]))
						{
							group.addMember(contact.getName(), contact.getDisplayName());
							flag = true;
						}
					}

				}
				if (!flag)
				{
					group.removeMember(contact.getName());
				}
			}
		}

	}

	public ContactStore createThreadStore()
	{

		// Null here; subclasses provide the thread store.
		return null;
	}

	public ContactDatabase createContacts()
	{

		// Null here; subclasses provide the contact database.
		return null;
	}

	public MessageStore createMessageStore()
	{

		// Null here; subclasses provide the message store.
		return null;
	}

	final public boolean hasUsername()
	{
		String name = getCurrentName();
		String text = getCurrentText();
		boolean avatar = hasAvatar();

		// Needs a non-empty name plus either non-empty text or an avatar. Example: name "a", text
		// null, no avatar gives false.
		return (name != null && name.length() > 0 && ((text != null && !text.equals("")) || avatar));
	}

	final public String getMessageText(MessageDetails msgData)
	{

		return getDisplayName(msgData.from);
	}

	/**
	 * @param jid String JID of requested contact
	 * @return String display name of the contact, or the jid if it is not found
	 */
	final public String getDisplayName(String jid)
	{
		Contact contact;
		// Falls back to the jid itself when no contact matches.
		if ((contact = createContacts().findContact(jid)) == null)
		{
			return jid;
		}
		else
		{
			return contact.getDisplayName();
		}
	}

	final public int getSyncState()
	{
		int i = 0;
		// Gives 6 when offline with a pending send or receive, or offline and syncing while locked
		// or not online; 3 when connected; else 0. && binds tighter than ||, so isSyncing pairs
		// only with the locked-or-offline test.
		if (!isConnected() && (hasPendingSend() || hasPendingReceive() ||
				isSyncing() && (isLocked() || !isOnline())))
		{
			i = 6;
		}
		else if (isConnected())
		{
			i = 3;
		}
		return i;
	}

	final public int countUnread()
	{
		int threadsCount = 0;
		ContactStore threadStore;
		MessageStore msgStore;
		int i = getThreadList().size();

		// A non-empty thread list returns its total directly; only an empty one leads to opening
		// the stores and counting.
		if (i > 0)
		{
			return getThreadList().total();
		}
		{
			threadStore = createThreadStore();
			msgStore = createMessageStore();
		}
		try
		{
			threadStore.open();
			msgStore.open();
		}
		catch (Exception ioexception)
		{
			DebugLog.logException(ioexception);
			return 0;
		}
		// Iteration starts after rewind; null entries and thread id 0 are skipped, and each other
		// thread adds its count of messages matching (1, false, id, 0).
		threadStore.rewind();
		for (int k = 0; k < (threadStore.getCount()); k++)
		{
			ChatEntry chatEntry;
			if ((chatEntry = threadStore.nextThread()) == null) continue;
			long l = chatEntry.threadId;
			if (l == 0L) continue;
			threadsCount += msgStore.count((short) 1, false, l, 0);
		}

		return threadsCount;
	}

	public int getPageSize()
	{

		// Returns -1 here.
		return -1;
	}

	public int getFirstIndex()
	{

		return -1;
	}

	public int getLastIndex()
	{

		return -1;
	}

	final public ContactStore getThreads()
	{
		return getThreadList();
	}

	final public void releaseAll()
	{
		// Contacts, messages, roster, threads and settings are all released; the icon cache is
		// reset only when one was set.
		createContacts().deleteStore();
		createMessageStore().release();
		roster.clear();
		createThreadStore().reset();
		getThreadList().clearThreads();
		getSettings().reset();
		if (syncTask != null) syncTask.reset();
	}

	final public void loadAll()
			throws IOException, RecordStoreException
	{
		// Stores are opened and groups loaded before loadHistory, which adds members to those
		// groups; history loads only when contacts exist or lookup is supported.
		createMessageStore().open();
		createContacts().open();
		roster.loadGroups();
		if (createContacts().size() > 0 || createContacts().supportsLookup()) loadHistory();
	}

	final public void closeStores()
	{
		// Failures closing the message or contact store are logged and skipped so the thread
		// store, roster and settings still close and save.
		super.closeStores();
		try
		{
			createMessageStore().close();
		}
		catch (Exception e)
		{
			DebugLog.log("Message DB does not exists. Close failed.");
		}
		try
		{
			createContacts().close();
		}
		catch (Exception e)
		{
			DebugLog.log("Contacts DB does not exists. Close failed.");
		}
		createThreadStore().close();
		roster.save();
		getSettings().flush();
	}


	final public void ensureThread(MessageDetails msgData, int i)
	{
		if (msgData == null) return;
		long l = msgData.threadId;
		MessageDetails messagedetails = null;
		// The thread id is added to the list only when the message store has no message for it
		// under i.
		if ((messagedetails = createMessageStore()
				.findByThread(l, i)) == null)
		{
			getThreadList().addThread(l);
		}
	}

	final public String getPreview(Contact Contact, boolean forDiffThread, boolean target)
	{
		ContactDatabase hy;
		PresenceStatus op = null;
		if ((op = (hy = createContacts())
				.presenceByName(Contact.getName())) != null)
		{
			// Returns null when the contact has no presence. statusFormatter must have been set,
			// since the constructor leaves it null.
			return statusFormatter.formatText(op, forDiffThread, target, false);
		}
		else
		{
			return null;
		}
	}

	final public String getLabel(Contact contact, boolean forDiffThread, boolean l)
	{
		if (contact == null) return "";
		String preview;
		String label = null;
		preview = getPreview(contact, forDiffThread, l);

		// Example: name "Ann" with preview "Away" gives "Ann - Away"; an empty or null preview
		// gives "Ann".
		if (preview != null && preview.length() > 0)
			label = new StringBuffer().append(contact.getDisplayName())
					.append(" - ").append(preview).toString();
		else
			label = contact.getDisplayName();
		return label;
	}

	final public void sortMembers(String s, boolean flag, boolean flag1)
	{
		try
		{
			// Each group is sorted with s, flag and the session's active state. flag1 true sets
			// loaded even when sorting throws, as that step is in finally; Thread.yield between
			// groups lets other threads run.
			Enumeration enumeration = roster.getGroupEnumeration();
			boolean flag2 = isSynced();
			while ( enumeration.hasMoreElements() )
			{
				ContactGroup g;
				if ( (g = (ContactGroup)enumeration.nextElement()) != null )
					createContacts().sortGroup( g, flag2, s, flag );
				Thread.yield();
			}
		}
		catch (Exception exception)
		{
			DebugLog.logError("IMBaseApp.sortMember thread exception", exception);
		}
		finally
		{
			if (flag1 && !loaded) loaded = true;

		}
	}

	/**
	 * @param s String jid of requested contact
	 * @return PresenceStatus Current presence of the contact. If contact was not found, a status with code -2 is returned
	 */
	final public PresenceStatus getStatusFor(String s)
	{
		PresenceStatus op = null;
		if (s != null && createContacts().hasPresence(s))
			op = createContacts().presenceByName(s);
		if (op == null) op = new PresenceStatus(-2);
		return op;
	}

	final public void addSimpleEntry(String id, String display_name, String rel)
	{
		ContactDatabase hy;
		Contact ca;
		// Acts only when id names an existing contact, which onContactMoved unblocks and saves.
		if ((ca = (hy = createContacts())
				.findContact(id)) != null)
			onContactMoved(ca, null);
	}

	final public void addEntry(String displayname, String message, String rel,
														 boolean isChat)
	{
		Registry.getClient(subAppId).addEntry(displayname, message, rel, isChat);
	}

	final public void onContactMoved(Contact contact, ContactGroup newGroup)
	{
		contact.setBlocked(false);
		createContacts().saveIfNeeded(contact);
		// Re-sorting and notification 26 happen only while online with writes not deferred.
		if (isOnline() && !createContacts().writesDeferred)
		{
			sortMembers(null, false, false);
			TaggedValue ft;
			NotificationManager.postNotification(ft =
			new TaggedValue(26, this, null));
		}
	}

	final public String getAppName()
	{
		return ResourceStrings.get(1047);
	}

	final public void startThread(ChatEntry chatentry, Contact contact)
	{
		// Stores a read message built from string 1100 and the contact's display name, stamped now
		// in the chat's thread, then posts 17.
		MessageDetails messagedetails = createMessageStore().newMessage();
		messagedetails.text =
				StringUtils.formatPlaceholders(ResourceStrings.get(1100),
						new String[]
						{contact.getDisplayName()});
		long l = System.currentTimeMillis();
		messagedetails.timestamp = l;
		messagedetails.sequence = l;
		messagedetails.threadId = chatentry.threadId;
		messagedetails.read = true;
		createMessageStore().storeMessage(messagedetails);
		notifyThread(messagedetails.threadId);
	}

	final public void onContactRemoved(ChatEntry chatentry, Contact contact)
	{
		// Only multi-recipient chats are handled; each recipient still found in contacts gets a
		// startThread message.
		if (chatentry.multiRecipient)
		{
			String recipients[] = chatentry.getRecipients();
			for (int i = 0; i < recipients.length; i++)
			{
				Contact recipient;
				if ((recipient = createContacts()
						.findContact(recipients[i])) != null)
					startThread(chatentry, recipient);
			}

		}
	}

	final public void leaveGroup(int recipientAction)
	{
		// Unregisters and hides the sub-app, refreshes the command view when a screen is showing,
		// stops contact data and posts 23.
		LiveSessions.unregister(subAppId);
		getSettings().setVisible(false);
		ScreenHolder ee = Registry.getCommandView(subAppId);
		if (ee.screen != null) ee.refresh();
		Registry.getContactData(subAppId).stop();
		TaggedValue tf;
		NotificationManager.postNotification(tf =
		new TaggedValue(23, this, null));
		String s = null;
		// Action 28 shows string 1169 and any other action 1089; the text also becomes a chat
		// message unless silent.
		if (recipientAction == 28)
			s = ResourceStrings.get(1169);
		else
			s = ResourceStrings.get(1089);
		AlertDialog ewAlertDialog = new AlertDialog(null, s, this, 1010);
		ewAlertDialog.show();
		if (!Settings.instance.isSilent())
			Registry.getClient(subAppId).addChatMessage(subAppId, "", s, System.currentTimeMillis());
	}

	final public void finishView()
	{
		TaggedValue tf;
		NotificationManager.postNotification(tf =
		new TaggedValue(19, this, null));
	}

	final public void showDialogWithCode(PresenceStatus presencestatus, int recipientAction,
															 String text)
	{
		reportError(recipientAction, text);
	}

	final public void addEntryWithIndex(String s, String s1, int recipientAction, String text)
	{
		reportError(recipientAction, text);
	}

	final public void updateEntry(String s, String s1, int recipientAction, String text)
	{
		reportError(recipientAction, text);
	}

	final public void showError(int recipientAction, String text)
	{
		// Action 29 becomes error 2000 with strings 1022 and 1042 joined by ": "; notification 45
		// follows in every case.
		if (recipientAction == 29)
			reportError(2000, ResourceStrings.get(1022) + ": " + ResourceStrings.get(1042));
		else
			reportError(recipientAction, text);
		TaggedValue tf;
		NotificationManager.postNotification(tf =
		new TaggedValue(45, this, null));
	}

	final public boolean tryLogin()
	{
		boolean flag = false;
		// A read-only account returns false without trying. Otherwise true comes back only when
		// signIn returns false, which also sets loginFailed; a true result unregisters the
		// sub-app.
		if (!isReadOnly())
		{
			LiveSessions.register(subAppId);
			ContactData cf = Registry.getContactData(subAppId);
			cf.signingIn = true;
			cf.connecting = true;
			PresenceStatus op = new PresenceStatus(0);
			// The sign-in presence starts at status 0 and is marked invisible when isOpen holds.
			if (isOpen()) op.setInvisibleTo(true);
			if (cf.getClient().signIn(op))
			{
				LiveSessions.unregister(subAppId);
			}
			else
			{
				cf.loginFailed = true;
				flag = true;
			}
		}
		return flag;
	}

	final public void onPause()
	{
		// When the name is not editable, editing is turned off and the text cleared before the
		// base pause.
		if (!(getSettings()).isNameEditable())
		{
			getSettings().setEditable(false);
			(getSettings()).setText("");
		}

		super.onPause();
		getSettings().setVisible(false);
		// The command view is left alone while Settings.closing is set.
		if (!Settings.closing)
		{
			ScreenHolder ee = Registry.getCommandView(subAppId);
			if (ee.screen != null) ee.refresh();
		}
	}

	final public void setBusy(boolean flag)
	{
		notifyEnabled = flag;
	}

	final public boolean processCommand(String ids)
	{
		String as[];
		// Splits on ';' and stops at the first failure: null input, no parts, an empty id, a
		// blocked contact (hint) or, with notifyEnabled, a contact with no usable presence
		// (default notice).
		if (ids == null) return false;
		boolean flag = true;
		if ((as = StreamUtil.split(ids, ';')) == null)
			return false;
		int i;
		if ((i = as.length) == 0) return false;
		int j = 0;
		for (; j < i; j++)
		{
			PresenceStatus op1 = null;
			if (StringUtils.isEmpty(as[j]))
			{
				flag = false;
				break;
			}
			Contact ca;
			// A found contact that is neither allGroups nor blocked is dropped to null and passes.
			// Example: allGroups false and blocked true stays and, with inhibit false, gets the
			// hint.
			if ((ca = createContacts().findContact(as[j])) != null && !ca.allGroups && !ca.blocked)
				ca = null;
			if (ca != null && !inhibit && ca.blocked)
			{
				flag = false;
				showHint(as[j]);
			}
			else if (ca != null && notifyEnabled && ((op1 = ca.presence) == null ||
					op1.status == -2 || op1.status == -1))
			{
				flag = false;
				showDefault();
			}
			if (!flag) break;
		}

		return flag;
	}

	final public void showHint(String s)
	{
		StreamUtil.showNotice(null, ResourceStrings.get(1133), 1010);
	}

	final public void showDefault()
	{
		StreamUtil.showNotice(null, ResourceStrings.get(1132), 1010);
	}
}
