/*
 * Chooses the menu ids a conversation list shows: a two-item list in legacy mode, else a four-item
 * list, or five items with 1173 added while an item is selected. Outside edit mode,
 * updateMenuState refreshes the selection and swaps the list before the parent update runs.
 */
package unnamed;

public final class FieldOrderForm extends ConversationsViewController
{
    private static final int[] minimalFieldIds = { 1016, 1008 };
    private static final int[] extendedFieldIds = { 1037, 1173, 1013, 1016, 1008 };
    private static final int[] baseFieldIds = { 1037, 1013, 1016, 1008 };
    private int[] activeFieldIds;
    
    public FieldOrderForm()
    {
        this.activeFieldIds = baseFieldIds;
    }
    
    public final int[] getMenuIds() {
        if (Settings.legacyMode) {
            return minimalFieldIds;
        }
        return this.activeFieldIds;
    }
    
    public final void updateMenuState() {
        // Edit mode only deletes the selection; the list swap and the parent update wait for a
        // later call.
        if (this.editMode) {
            this.deleteSelected();
            return;
        }
        
        this.updateSelection();
        if (this.selectedItem == null) {
            this.activeFieldIds = baseFieldIds;
        } else {
            this.activeFieldIds = extendedFieldIds;
        }
        super.updateMenuState();
    }
}
