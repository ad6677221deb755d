/*
 * Maps label requests to resource string ids. Confirm and cancel each pick one of two ids by the
 * flag; menu and description labels both map index n to id 37 plus n, so index 1 reads string 38
 * and index 0 reads 37. Placeholders and subtitles are always empty.
 */
package unnamed;

public final class ResourceLabels
{
    /**
     * Returns the one shared instance kept by ResourceLabelsHolder.
     */
    public static final ResourceLabels getInstance() {
        return ResourceLabelsHolder.getInstance();
    }
    
    public final String getConfirmLabel(final boolean flag) {
        int stringId;
        if (flag) {
            stringId = 36;
        }
        else {
            stringId = 37;
        }
        return ResourceStrings.getString(stringId);
    }
    
    public final String getCancelLabel(final boolean flag) {
        int stringId;
        if (flag) {
            stringId = 34;
        }
        else {
            stringId = 35;
        }
        return ResourceStrings.getString(stringId);
    }
    
    public final String getMenuLabel(final int index) {
        int stringId = 0;
        stringId = 38 + (index - 1) * 1;
        return ResourceStrings.getString(stringId);
    }
    
    public final String getDescriptionLabel(final int index) {
        int stringId = 0;
        stringId = 38 + (index - 1) * 1;
        return ResourceStrings.getString(stringId);
    }
    
    public final String getPlaceholder(final int index) {
        return "";
    }
    
    public final String getSubtitle(final int index) {
        return "";
    }
}
