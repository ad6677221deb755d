/*
 * Rebuilds the client's contacts and groups from a roster response. execute swallows any
 * exception. refreshRoster walks rosterHolder.items, creating or updating one contact per JID that
 * contains @, filing it in its group and applying subscription and flag rules. The first pass that
 * completes also initialises contacts, submits a Task and sends available presence.
 */
package unnamed;

import java.util.Vector;

/**
 * Applies the roster in rosterHolder to the client's contacts and groups. execute clears the
 * contacts and asks for the block list, and onCompleted then applies the roster.
 */
public final class RefreshListCommand extends ClientAware implements Executable , Finishable , Callback
{
  /**
   * Must be set before onCompleted runs; refreshRoster reads its items without a null check.
   */
  public RosterQuery rosterHolder;
  private XmppConnection connection;
  private BlockListManager blockList;
  private PresenceManager presenceManager;
  
  public void execute() throws InterruptedException
  {
    try 
    {
      client.contacts.markAllDirty();
      connection = client.session;
      connection.getBlockList().requestBlockList();
    } 
    catch (Exception ex) 
    {
      return;
    }
  }
  
  public boolean isFinished()
  {
    return true;
  }
  
  public void onCompleted()
  {
    System.out.println("RefreshListsCommand::doDelegateCalls()");
    // Catches failures that escape refreshRoster's own handler, such as fetching the session or
    // block list before its try block, and reports them with code 22.
    try 
    {
      refreshRoster();
    } 
    catch (Exception ex) 
    {
      client.contacts.onSyncDone(22,ex.getMessage());
      client.ui.showError(22, ex.getMessage());
    }
  }
  
  /**
   * Refreshes the Contact object list derived from the XML roster.
   */
  public void refreshRoster()
    throws InterruptedException
  {
    connection = client.session;
    blockList = connection.getBlockList();
    int updateCount = 0;

    try 
    {
      Vector rosterItemList = rosterHolder.items;
      System.out.println("Dev tester42 Size of roster is"+rosterItemList.size());
      for (int i = 0; i < rosterItemList.size(); i ++) 
      {
        // Each item has its own try, so one malformed entry is logged and skipped without stopping
        // the rest.
        try 
        {
          RosterItem rosterItem = (RosterItem ) rosterItemList.elementAt(i);
          SubscriptionType type = rosterItem.subscription;

          String userJID = rosterItem.jid;
          RosterFlag flag = rosterItem.flag;
          SubscribeAction action = rosterItem.action;
          System.out.println("idx="+i+"type = "+type+",des="+flag+"status="+action+", userJID="+userJID+", nickname="+rosterItem.nickname);
          // An entry without @ is only logged; it makes no contact and no group.
          if(userJID.indexOf("@") == -1)
          {
            System.out.println("---Invlaid User JID = "+userJID);
            
          }
          else
          {
            // Contacts are keyed by the lowercased JID, so A@host and a@host share one contact.
            Contact contact = client.contacts.getContactByKey(userJID.toLowerCase());
            if (contact == null) 
            {
              contact = client.contacts.newContact();
              contact.setJid(userJID.toLowerCase());
              // If the JID contains resource string 71, the name is the part before @, e.g. x for
              // x@host; otherwise it is the full JID.
              if (userJID.indexOf(ResourceStrings.getString(71)) != -1) 
              {
                contact.setName(userJID.substring(0, userJID.indexOf("@")));
              } 
              else 
              {
                contact.setName(userJID);
              }
            } 
            else 
            {
              System.out.println("dev tester42 user not found ---Invlaid User JID = "+userJID);
              // An existing contact is marked synced and its name reset; the branches below may
              // rename it.
              contact.setContactSynced(true);
              contact.resetName();
            }
            
            String groupName = rosterItem.group;
            // Groups are keyed by lowercased name but keep the original spelling as display name;
            // a new group is passed to the UI before it is stored.
            ContactGroup cg = client.groups.getGroup(groupName.toLowerCase());
            
            if (cg == null) 
            {
              cg = client.groups.newGroup();
              cg.setId(groupName.toLowerCase());
              cg.setName(groupName);
              client.ui.onGroupSelected(cg);
            }
            
            client.groups.putGroupEntry(cg);
            contact.setGroupName(groupName.toLowerCase());
            String nickname = rosterItem.nickname;
            if ((nickname != null) && (!StringUtils.isEmpty(nickname))) 
            {
              contact.setNickname(nickname);
            }
            
            // Order matters: REMOVE wins, then a BLOCKED flag whatever the type, then NONE with a
            // SUBSCRIBE action and no HIDDEN flag, then HIDDEN, then BOTH. A null type matches no
            // branch, so the contact is not saved.
            if (type != null) 
            {
              if (type.equals(SubscriptionType.REMOVE)) 
              {
                System.out.println("Contact " + contact.getName() + "deleted");
                // Removal reaches the UI as a move to a null group; nothing is saved.
                client.ui.onContactMoved(contact, null);
              } 
              else if ((flag != null) && (flag.equals(RosterFlag.BLOCKED))) 
              {
                contact.setPinned(true);
                contact.setVisible(false);
                blockList.addBlocked(contact);
                client.contacts.saveOrUpdate(contact);
  
                // skipNextAdd suppresses the UI call and the count for exactly one blocked
                // contact, then clears itself; the contact is still saved and blocked.
                if (client.skipNextAdd) 
                {
                  client.skipNextAdd = false;
                } 
                else 
                {
                  updateCount++;
                  client.ui.onContactSelected(contact);
                }
              } 
              else if ((type.equals(SubscriptionType.NONE)) && ((flag == null) || (!flag.equals(RosterFlag.HIDDEN))) && (action != null) && (action.equals(SubscribeAction.SUBSCRIBE))) 
              {
                // The contact is shown with string 1195 as its custom message, marked
                // invisible-to, and given a status -2 presence only if it had none.
                System.out.println("dev tester42 inside NONE idx=" + i);
                
                PresenceStatus pres = contact.presence;
                
                if (pres == null) 
                {
                  pres = new PresenceStatus(-2);
                  contact.setPresence(pres);
                }
                
                pres.setCustomMessage(ResourceStrings.getString(1195));
                pres.setInvisibleTo(true);
                if (userJID.indexOf(ResourceStrings.getString(71)) != -1) 
                {
                  contact.setName(userJID.substring(0, userJID.indexOf("@")));
                } 
                else 
                {
                  contact.setName(userJID);
                }
                contact.setVisible(true);
                client.contacts.saveOrUpdate(contact);
                updateCount++;
                client.ui.onContactSelected(contact);
              } 
              else if ((flag != null) && (flag.equals(RosterFlag.HIDDEN))) 
              {
                System.out.println("dev tester42 inside HIDDEN idx=" + i);
                client.ui.onContactMoved(contact, null);
              } 
              else if ((type.equals(SubscriptionType.BOTH)) && ((flag == null) || (!flag.equals(RosterFlag.BLOCKED)))) 
              {
                System.out.println("dev tester42 inside BOTH idx=" + i);
                // BOTH lifts any block and makes the contact visible; a status -1 presence is
                // added only when none exists, so an existing one is kept.
                blockList.removeBlocked(contact);
                contact.setVisible(true);
                if (userJID.indexOf(ResourceStrings.getString(71)) != -1) 
                {
                  contact.setName(userJID.substring(0, userJID.indexOf("@")));
                } 
                else 
                {
                  contact.setName(userJID);
                }
                
                if (contact.presence == null) 
                {
                  contact.setPresence(new PresenceStatus(-1));
                }
                
                System.out.println("----refreshContactList for=" + userJID);
                client.contacts.saveOrUpdate(contact);
                updateCount++;
                client.ui.onContactSelected(contact);
              }
              else 
              {
                System.out.println("dev tester42 inside else idx=" + i+"type = "+type+",des="+flag+"status="+action+", userJID="+userJID+", nickname="+rosterItem.nickname);
              }
            }
          }
        }
        catch (Exception ex) 
        {
          System.out.println("Exception in RefreshListCommand");
          ex.printStackTrace();
        }
      }
      
      System.out.println("dev tester42 Total Number of updated contacts are "+updateCount);
      
      
      // The first pass to get here re-initialises and reloads contacts, clears the selection,
      // submits a Task and sends available presence; rosterLoaded makes later passes only refresh
      // the UI.
      if (!client.rosterLoaded)  //first time
      {
        client.initContacts();
        client.contacts.reloadAll();
        client.ui.clearSelection();
        client.ui.refreshAll();
        client.rosterLoaded = true;
        Task task = new Task();
        task.client = client;
        client.submit(task);
        presenceManager = connection.getPresenceManager();
        presenceManager.sendPresenceType(PresenceType.AVAILABLE);
      } 
      else
      {
        client.ui.refreshAll();
      }
    } 
    catch (Exception e) 
    {
      // Failures outside the per-item handler, including those in the first-load steps, reach the
      // contact list and UI with code 22.
      client.contacts.onSyncDone(22, e.getMessage());
      client.ui.showError(22, e.getMessage());
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }
}
