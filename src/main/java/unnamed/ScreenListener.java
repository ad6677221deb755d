package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Told by the display when a native screen (the TextBox) hands back to the canvas.
 */
public interface ScreenListener {
    public void syncTextBox(Displayable displayable);
}
