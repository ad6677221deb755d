package unnamed;

/**
 * The add-contact form as the buddy list names it; 10009 has none.
 */
public abstract class StatusScreen extends GroupEditForm {
}
