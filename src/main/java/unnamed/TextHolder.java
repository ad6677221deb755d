package unnamed;

/**
 * The message text of an AlertDialog.
 */
public class TextHolder extends TextItem
{
    /**
     * @param mode 2 (touch) centres the text, 1 (keys) puts it left
     */
    public final void setLayout(int mode)
    {
        setAlignment((mode == 2) ? 3 : 0);
    }

    public final void setPadding(int padding)
    {
        setAllMargins(padding);
        onPostLayout();
    }
}
