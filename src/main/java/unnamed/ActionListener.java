package unnamed;

/**
 * A screen's listener for its widgets: cell and button changes, dialog answers and menu choices.
 */
public interface ActionListener extends ViewListener
{
    void onDialogResult(AlertDialog dialog, int buttonId);

    void onMenuSelected(AutoSuggestPopup popup, int id);
}
