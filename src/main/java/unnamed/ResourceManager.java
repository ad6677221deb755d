/*
 * Shared image ids map to resource paths, and the ImageCache base loads and caches them. Every
 * crop, bounds, offset, tile and inset hook returns false or 0, so the base sees plain whole
 * images. The index it passes is the image id itself. A subclass may override getImagePath and
 * getImageFlag, but the hooks stay fixed because they are final. beginPaint and endPaint only
 * forward to the base's usage and counter resets.
 */
package unnamed;

/**
 * Images by id, each loaded whole from the path getImagePath gives (no crops or strips). The
 * table set with setTable is the one instance; ids without a path give null.
 */
public abstract class ResourceManager extends ImageCache {

    /**
     * The image count, returned by both maxEntries and slotCapacity. The highest id with a path
     * below is 86.
     */
    private static final int IMAGE_COUNT = 87;

    /**
     * Null until setTable runs, and getInstance returns it as is.
     */
    private static ResourceManager instance;

    public ResourceManager() {
        super(10);
    }

    public static final void setTable(ResourceManager table) {
        instance = table;
    }

    public static final ResourceManager getInstance() {
        return instance;
    }

    public final Drawable getImage(int id) {
        // getImage, getDrawable and getIcon all return the same getFrame result for an id.
        return getFrame(id);
    }

    public final Drawable getDrawable(int id) {
        return getFrame(id);
    }

    public final Drawable getIcon(int id) {
        return getFrame(id);
    }

    public final void beginPaint() {
        resetUsage();
    }

    public final void endPaint() {
        resetCounter();
    }

    /**
     * The image id of a kind of image for an app; every app uses the kind's own id.
     */
    public final int getResourceId(int kind, int appId) {
        // appId is ignored: getResourceId(75, 10009) returns 75, and getValue and getString give
        // the same.
        return kind;
    }

    public final int getValue(int kind, int appId) {
        return getResourceId(kind, appId);
    }

    public final int getString(int kind, int appId) {
        return getResourceId(kind, appId);
    }

    /**
     * Paths of the images every app shares; null for ids without one.
     */
    public String getImagePath(int id) {
        // Each id maps to a fixed path; for example, id 70 gives "/status_online.png".
        switch (id) {
            case 9:
                return "/text_backdrop.png";
            case 42:
                return "/button_left_alt.png";
            case 43:
                return "/button_right.png";
            case 47:
                return "/button_left.png";
            case 48:
                return "/button_right_alt.png";
            case 67:
                return "/progress.png";
            case 70:
                return "/status_online.png";
            case 71:
                return "/status_offline.png";
            case 72:
                return "/status_busy.png";
            case 73:
                return "/status_idle.png";
            case 75:
                return "/status_typing.png";
            case 86:
                return "/info.png";
            // The base gets null as the source name for these ids.
            default:
                return null;
        }
    }

    public int getImageFlag(int id) {
        // Always 0 here; a subclass may override it.
        return 0;
    }

    public final int maxEntries() {
        return IMAGE_COUNT;
    }

    public final int slotCapacity() {
        return IMAGE_COUNT;
    }

    public final int sourceIndex(int index) {
        // The identity mapping makes sourceName(i) equal getImagePath(i).
        return index;
    }

    public final String sourceName(int index) {
        return getImagePath(index);
    }

    public final boolean hasCrop(int index) {
        // With no crops, bounds or offsets, every size, origin and inset value below is 0.
        return false;
    }

    public final boolean hasBounds(int index) {
        return false;
    }

    public final boolean hasOffsets(int index) {
        return false;
    }

    public final boolean needsRelease(int index) {
        return false;
    }

    public final int tileWidth(int index) {
        return 0;
    }

    public final int tileHeight(int index) {
        return 0;
    }

    public final int cropX(int index) {
        return 0;
    }

    public final int cropY(int index) {
        return 0;
    }

    public final int paddedWidth(int index) {
        return 0;
    }

    public final int paddedHeight(int index) {
        return 0;
    }

    public final int originX(int index) {
        return 0;
    }

    public final int originY(int index) {
        return 0;
    }

    public final int insetTop(int index) {
        return 0;
    }

    public final int insetRight(int index) {
        return 0;
    }

    public final int insetBottom(int index) {
        return 0;
    }

    public final int insetLeft(int index) {
        return 0;
    }
}
