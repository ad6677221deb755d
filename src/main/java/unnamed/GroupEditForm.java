package unnamed;

/**
 * The add-contact form; 10009 has none (ObjectFactory.createEditForm returns null).
 */
public abstract class GroupEditForm extends AbstractEditForm {
}
