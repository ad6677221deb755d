package unnamed;

/**
 * The add-contact form; 10009 has none (ObjectFactory.createStorage returns null).
 */
public abstract class GroupEditForm extends AbstractEditForm {
}
