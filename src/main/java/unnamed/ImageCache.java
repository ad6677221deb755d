/*
 * Builds and caches Drawable frames from images whose layout data subclasses supply through the
 * abstract per-index methods. getFrame maps a frame index to a source image through sourceIndex,
 * crops and positions it in createFrame, and keeps the result in a weak per-frame slot. Images are
 * held weakly in refs and strongly in an MRU IntCache guarded by a NamedLock. lastUsed counts
 * accesses per image, and mruHead drives growth of the MRU cache.
 */
package unnamed;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Image;

public abstract class ImageCache
{
  /**
   * refs and lastUsed have maxEntries() slots, one per source image; weakCache has slotCapacity()
   * slots, one per frame.
   */
  private WeakReference[] refs = null;
  private int[] lastUsed = null;
  /**
   * A value of -1 disables counting. Otherwise it grows by one for each image index used for the
   * first time, and when it exceeds the MRU capacity the cache grows by the difference.
   */
  private int mruHead = -1;
  private WeakReference[] weakCache = null;
  private IntCache mruCache = null;
  private NamedLock lock = new NamedLock("Icons.m_imageMruLock");

  private int slotCount;
  /**
   * Set from maxEntries() before the constructor body runs, and separate from the constructor's
   * cacheSize argument, which only sizes the MRU cache.
   */
  private int cacheSize = maxEntries();

  public ImageCache(int cacheSize) {
    this.slotCount = slotCapacity();
    this.refs = new WeakReference[this.cacheSize];
    this.weakCache = new WeakReference[this.slotCount];
    this.lastUsed = new int[this.cacheSize];

    this.mruCache = new IntCache(cacheSize);
  }

  public abstract int maxEntries();
  public abstract int slotCapacity();

  public abstract int sourceIndex(int index);
  public abstract String sourceName(int index);
  public abstract boolean hasCrop(int index);
  public abstract boolean hasBounds(int index);
  public abstract boolean hasOffsets(int index);
  public abstract boolean needsRelease(int index);
  public abstract int tileWidth(int index);
  public abstract int tileHeight(int index);
  public abstract int cropX(int index);
  public abstract int cropY(int index);
  public abstract int paddedWidth(int index);
  public abstract int paddedHeight(int index);
  public abstract int originX(int index);
  public abstract int originY(int index);
  public abstract int insetTop(int index);
  public abstract int insetRight(int index);
  public abstract int insetBottom(int index);
  public abstract int insetLeft(int index);

  /**
   * resetUsage also clears the counts, so every image counts as new again; resetCounter only
   * disables counting.
   */
  public final void resetUsage()
  {
    this.mruHead = -1;
    int i = 0; for (int n = this.lastUsed.length; i < n; i++)
      this.lastUsed[i] = 0;
  }

  public final void resetCounter() {
    this.mruHead = -1;
  }

  public final int getImageWidth(int index) {
    // Width and height report 0 for an out-of-range index or an image that fails to load.
    int imageWidth = 0;
    Drawable frame = getFrame(index);
    if (frame != null) {
        imageWidth = frame.getWidth();
    }
    return imageWidth;
  }

  public final int getImageHeight(int index) {
    int imageHeight = 0;
    Drawable frame = getFrame(index);
    if (frame != null) {
        imageHeight = frame.getHeight();
    }
    return imageHeight;
  }

  private Image readCached(int index) {
    this.lock.acquire();
    try {
      return (Image)this.mruCache.get(index);
    } finally {
      this.lock.release();
    }
  }

  public final Drawable getFrame(int index) {
    // Out-of-range frame indexes give null.
    if ((index < 0) || (index >= this.slotCount)) {
        return null;
    }
    Drawable frame = null;
    if (this.weakCache[index] != null) {
        frame = (Drawable)this.weakCache[index].get();
    }
    // A cleared or empty slot rebuilds the frame. A null result is not stored, so it is retried on
    // the next call.
    if (frame == null) {
      frame = createFrame(index);
      if (frame != null) {
          this.weakCache[index] = new WeakReference(frame);
      }
    }
    return frame;
  }

  private Drawable createFrame(int index) {
    // Crop, tile size and release flag are read by source image index; bounds, crop cell, origin
    // and insets by frame index. Example: a 16 by 16 tile with crop cell (2, 1) gives source rect
    // (32, 16, 16, 16).
    int groupIndex = sourceIndex(index);

    boolean hasCrop = hasCrop(groupIndex);
    boolean hasBounds = hasBounds(index);

    int x = 0;
    int y = 0;
    int width = 0;
    int height = 0;
    Rect srcRect = null;
    Image image = getImage(groupIndex);
    Drawable frame = null;
    if (image != null) {
      if (hasCrop) {
        int tileW = tileWidth(groupIndex);
        int tileH = tileHeight(groupIndex);

        int cx = cropX(index);
        int cy = cropY(index);
        srcRect = new Rect(cx * tileW, cy * tileH, tileW, tileH);
      }
      // Without bounds the frame gets origin 0,0 and size 0,0.
      if (hasBounds) {
        x = originX(index);
        y = originY(index);
        width = paddedWidth(index);
        height = paddedHeight(index);
      }
      frame = new Drawable(image, srcRect, x, y, width, height);
      if (hasOffsets(index)) {
        int top = insetTop(index);
        int right = insetRight(index);
        int bottom = insetBottom(index);
        int left = insetLeft(index);
        frame.setInsets(top, right, bottom, left);
      }
      if (needsRelease(groupIndex)) {
          frame.markDisposable();
      }
    }
    return frame;
  }

  private Image getImage(int index) {
    // The index is checked against maxEntries(), not slotCapacity().
    if ((index < 0) || (index >= this.cacheSize)) {
        return null;
    }
    // First use of an index bumps mruHead only while counting is on, and every use increments
    // lastUsed.
    if ((this.mruHead != -1) && (this.lastUsed[index] == 0)) {
        this.mruHead += 1;
    }
    this.lastUsed[index] += 1;
    Image image = null;
    if (this.refs[index] != null) {
        image = (Image)this.refs[index].get();
    }
    // A weak reference miss falls back to the strong MRU cache, then to loading by sourceName
    // under the lock.
    if (image == null) {
      this.lock.acquire();
      try {
        image = readCached(index);
        if (image == null) {
          String name = sourceName(index);
          if (name != null) {
            image = loadImage(name);
            if (image != null) {
                this.refs[index] = new WeakReference(image);
            }
            if (image != null) {
              // Example: mruHead 12 with capacity 10 grows the MRU cache by 2 before storing.
              int delta = this.mruHead - this.mruCache.capacity;
              if (delta > 0) {
                DebugLog.log(new StringBuffer("grow mru to size = ").append(this.mruCache.capacity).append(delta).toString());

                this.mruCache.grow(delta);
              }
              this.mruCache.put(index, image);
            }
          }
        }
      } finally {
        this.lock.release();
      }
    }
    return image;
  }

  public static final Image loadImage(String name) {
    // Null or empty names, and any exception from Image.createImage, give null; the failure is
    // logged rather than thrown.
    if ((name == null) || (name.length() == 0)) {
        return null;
    }
    Image image = null;
    try {
      image = Image.createImage(name);
    } catch (Exception e) {
      DebugLog.log(new StringBuffer("Failed to load image: ").append(name).toString());
      DebugLog.logException(e);
    }
    return image;
  }
}
