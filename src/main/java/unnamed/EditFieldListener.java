package unnamed;

/**
 * Edit field callbacks; each names the field by its EditField.
 */
public abstract interface EditFieldListener {
  public abstract boolean canEdit(EditField field);

  public abstract void onEditEnded(EditField field, int status);

  public abstract void onFocusChanged(EditField field, boolean focused);

  public abstract boolean replaceText(EditField field, int offset, int removed, String text);

  public abstract void onTextChanged(EditField field);

  public abstract boolean handleEdit(EditField field);
}
