/*
 * Callbacks a client uses to tell its listener about roster, chat entry and presence changes:
 * selections, moves and removals of contacts and groups, actions on entries, status dialogs,
 * adding and updating entries, and view state such as title, busy flag and finishing. Inherits
 * BaseListener's callbacks as well.
 */
package unnamed;

public interface ClientListener extends BaseListener
{
    void refreshAll();
    
    /**
     * Pairs a numeric code with a message; showDialogWithCode does likewise for a status.
     */
    void showError(final int code, final String message);
    
    void clearSelection();
    
    void onContactSelected(final Contact contact);
    
    void onGroupSelected(final ContactGroup group);
    
    void onContactMoved(final Contact contact, final ContactGroup group);
    
    void onItemSelected(final ChatEntry entry);
    
    void onItemAction(final ChatEntry entry, final MessageDetails details);
    
    void onItemContactAction(final ChatEntry entry, final Contact contact, final MessageDetails details);
    
    void onItemRemoved(final ChatEntry entry, final MessageDetails details);
    
    void showDialog(final PresenceStatus status);
    
    void showDialogWithCode(final PresenceStatus status, final int code, final String message);
    
    void addEntry(final String first, final String second, final String third, final boolean flag);
    
    void addEntryWithIndex(final String first, final String second, final int index, final String third);
    
    void addSimpleEntry(final String first, final String second, final String third);
    
    void updateEntry(final String first, final String second, final int index, final String third);
    
    void onContactRemoved(final ChatEntry entry, final Contact contact);
    
    void finishView();
    
    void setTitle(final String title);
    
    void setBusy(final boolean busy);
    
    void onBack();
}
