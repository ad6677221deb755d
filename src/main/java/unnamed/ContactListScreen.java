package unnamed;

/**
 * The ignore/blocked list screen; 10009 has none (ObjectFactory.createContactListScreen returns null).
 */
public abstract class ContactListScreen extends BaseScreen {

    /** 1106/1107 name the list. */
    public void setTextListId(int id) {
        setTitleId(id);
    }
}
