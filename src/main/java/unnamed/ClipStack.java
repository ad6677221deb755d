package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Saves and restores the clip of a Graphics around clipped widgets. Saved clips are kept in
 * absolute (untranslated) coordinates.
 */
public final class ClipStack {
    private static final Vector clips = new Vector();

    /**
     * The current clip, relative to the current translation.
     */
    public static final Rect peekClip(Graphics g) {
        return new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    }

    public static final void pushIntersectedClip(Graphics g, Rect rect) {
        clips.addElement(new Rect(g.getClipX() + g.getTranslateX(), g.getClipY() + g.getTranslateY(), g.getClipWidth(), g.getClipHeight()));
        g.clipRect(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
    }

    public static final void popClip(Graphics g) {
        Rect r = (Rect) clips.elementAt(clips.size() - 1);
        clips.removeElementAt(clips.size() - 1);
        g.setClip(r.origin.x - g.getTranslateX(), r.origin.y - g.getTranslateY(), r.size.width, r.size.height);
    }
}
