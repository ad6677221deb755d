/*
 * Stores the user's own icon and contact icons in a record store and serves them as drawables,
 * falling back to built-in default images. Each icon is a record holding a name and the ids of two
 * image records, one 42x42 and one 26x26. That record is found through the session's icon id or a
 * contact's iconId. Writes convert the image, store both sizes, then store the record and push its
 * id back into the session or contact. Reads go through two caches keyed by record id, and one
 * named lock guards the store and both caches. Nested calls take that lock again while it is
 * already held.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class ContactIconCache
{
  /**
   * Set by getCurrentName in mode 10007 while it is empty; once non-empty, it is returned without
   * reading the store.
   */
  public String lastName;
  /**
   * Drawables keyed by image record id; an entry is removed when its record is deleted or
   * rewritten under a new id.
   */
  private IntCache imageCache;
  /**
   * Parsed icon records keyed by their own record id.
   */
  private IntCache recordCache;
  private IMBaseApp context;
  /**
   * Null when opening failed or after close; writes then return id 0 and reads find nothing, so
   * the defaults are shown.
   */
  private RecordStoreWrapper recordStore;
  /**
   * Resource ids passed to ResourceManager whenever no stored icon or thumbnail can be loaded.
   */
  private int defaultIconId;
  private int defaultThumbId;
  private String storeName;
  private NamedLock lock;

  public ContactIconCache(IMBaseApp context, String storeName, int defaultIconId, int defaultThumbnailId)
  {
    this.context = null;
    this.recordStore = null;
    this.imageCache = new IntCache(10);
    this.recordCache = new IntCache(10);

    this.context = context;
    this.storeName = storeName;
    this.defaultIconId = defaultIconId;
    this.defaultThumbId = defaultThumbnailId;
    this.lock = new NamedLock(this.storeName + ".m_lock");

    // If opening fails, the cache still works but serves only the defaults.
    this.openRecordStore();
  }

  public final void close()
  {
    this.lock.lock();

    try
    {
      this.imageCache.clear();
      this.recordCache.clear();
      if (this.recordStore != null)
      {
        this.recordStore.closeStore();
      }
    }
    catch (RecordStoreException e)
    {
      /* swallowed */
    }
    finally
    {
      // Cleared in finally so the reference is null even when closing throws, which lets
      // openRecordStore open it again later.
      this.recordStore = null;
      this.lock.unlock();
    }
  }

  private void openRecordStore()
  {
    // Opens only when not already open, so a second call keeps the existing handle.
    if (this.recordStore == null)
    {
      try
      {
        this.recordStore = RecordStoreWrapper.openStore(this.storeName, true);
      }
      catch (RecordStoreException e)
      {
        /* swallowed */
      }
    }
  }

  public final void reset()
  {
    this.lock.lock();

    try
    {
      // Whether the store was open before the reset decides if it is reopened after deletion; a
      // closed cache stays closed.
      boolean open = (this.recordStore != null);
      this.close();
      // If deletion throws, the catch below skips reopening and the store stays closed.
      RecordStoreWrapper.deleteStore(this.storeName);

      if (open)
      {
        this.openRecordStore();
      }
    }
    catch (RecordStoreException e)
    {
      /* swallowed */
    }
    finally
    {
      this.lock.unlock();
    }
  }

  public final Drawable getIcon()
  {
    Drawable image = null;
    // With icons disabled, no store lookup happens and the default is returned.
    if (Settings.iconsEnabled)
    {
      // The user's own icon is found through the session's icon id; a missing record and an
      // unreadable image both end in the default below.
      ContactIconRecord record = this.loadRecord(this.context.getSession().getIconId());

      if (record != null)
      {
        image = this.loadImage(record.iconId);
      }
    }

    if (image == null)
    {
      image = ResourceManager.getInstance().getImage(this.defaultIconId);
    }

    return image;
  }

  public final Drawable getThumbnail()
  {
    Drawable image = null;
    if (Settings.iconsEnabled)
    {
      ContactIconRecord record = this.loadRecord(this.context.getSession().getIconId());
      if (record != null)
      {
        image = this.loadImage(record.thumbId);
      }
    }

    if (image == null)
    {
      image = ResourceManager.getInstance().getImage(this.defaultThumbId);
    }

    return image;
  }

  public final Drawable getIcon(Contact contact)
  {
    Drawable image = null;
    if (Settings.iconsEnabled)
    {
      // create is false, so a contact without a stored record yields null rather than an empty
      // record.
      ContactIconRecord record = this.getRecord(contact, false);

      if (record != null)
      {
        image = this.loadImage(record.iconId);
      }
    }

    if (image == null)
    {
      image = ResourceManager.getInstance().getImage(this.defaultIconId);
    }

    return image;
  }

  public final Drawable getThumbnail(Contact contact)
  {
    Drawable image = null;
    if (Settings.iconsEnabled)
    {
      ContactIconRecord record = this.getRecord(contact, false);

      if (record != null)
      {
        image = this.loadImage(record.thumbId);
      }
    }

    if (image == null)
    {
      image = ResourceManager.getInstance().getImage(this.defaultThumbId);
    }

    return image;
  }

  public final Drawable getAvatar(Contact contact)
  {
    // Avatars use the 42x42 icon image.
    return this.getIcon(contact);
  }

  public final void deleteIconRecord(int iconId)
  {
    this.lock.lock();

    try
    {
      ContactIconRecord record = this.loadRecord(iconId);
      if (record != null)
      {
        // An image id of 0 means that size was never written, so only non-zero ids are deleted.
        if (record.thumbId != 0)
        {
          this.deleteImage(record.thumbId);
        }
        if (record.iconId != 0)
        {
          this.deleteImage(record.iconId);
        }

        try
        {
          // A failed delete is only logged; the cache entry is still dropped so the record is not
          // served again.
          this.recordStore.deleteRecord(iconId);
        }
        catch (Exception e)
        {
          DebugLog.logError("Failed to delete contact icon record: " + iconId, e);
        }

        this.recordCache.remove(iconId);
      }
    }
    finally
    {
      this.lock.unlock();
    }
  }

  public final String getCurrentName()
  {
    // In mode 10007 the remembered name wins, so a later change to the stored name is not seen
    // while lastName is non-empty.
    if ((this.context.mode == 10007) && (!StringUtils.isEmpty(this.lastName)))
    {
      return this.lastName;
    }

    String name = "";
    ContactIconRecord record = null;
    int iconId = this.context.getSession().getIconId();
    // Icon id 0 means no icon, which gives an empty name.
    if (iconId != 0)
    {
      record = this.loadRecord(iconId);
      if (record != null)
      {
        name = record.name;
      }
    }

    if ((this.context.mode == 10007) && (StringUtils.isEmpty(this.lastName)))
    {
      this.lastName = name;
    }

    return name;
  }

  public final void setCurrentIcon(byte[] imageData, int offset, int length, String name) throws IconException
  {
    Image image = Image.createImage(imageData, offset, length);
    this.storeCurrentImage(image, name);
  }

  private void storeCurrentImage(Image image, String name) throws IconException, OutOfMemoryError
  {
    int iconId = this.context.getSession().getIconId();
    // saveIcon reuses the session's record when one loads, so the id changes only for a first icon
    // or when a new record had to be added. For example, session id 0 becomes the new record id
    // and the session is saved.
    int newIconId = this.saveIcon(iconId, image, name);

    if (iconId != newIconId)
    {
      this.context.getSession().setIconId(newIconId);
      this.context.getSession().save();
    }
  }

  public final void setIconByKey(String key, byte[] imageData, int offset, int length, String name) throws IconException, OutOfMemoryError
  {
    Contact contact;

    // Unknown keys are ignored, and the image data is then not decoded.
    if ((contact = this.findContact(key)) != null)
    {
      Image image = Image.createImage(imageData, offset, length);
      this.setContactIcon(contact, image, name);
    }
  }

  public final void setContactIcon(Contact contact, Image image, String name) throws IconException, OutOfMemoryError
  {
    if (contact != null)
    {
      // The contact is saved only when its icon id changed, because an in-place rewrite keeps the
      // same id.
      int iconId = this.saveIcon(contact.iconId, image, name);
      if (iconId != contact.iconId)
      {
        contact.setIconId(iconId);

        this.saveContact(contact);
      }
    }
  }

  /**
   * Returns the given id when the image is null or conversion throws an Error, such as running out
   * of memory. An existing record is reused so its image records are overwritten in place.
   */
  private int saveIcon(int iconId, Image image, String name) throws IconException, OutOfMemoryError
  {
    int newIconId = iconId;
    RawImage rawImage = null;

    if (image != null)
    {
      try
      {
        rawImage = RawImage.fromImage(image);
      }
      catch (Error e)
      {
        /* swallowed */
      }
    }

    if (rawImage != null)
    {
      ContactIconRecord record = null;
      ContactIconRecord oldRecord = null;

      // A missing or unreadable id gives a fresh record whose zero ids make the writes below add
      // new entries.
      if ((oldRecord = this.loadRecord(iconId)) != null)
      {
        record = oldRecord;
      }
      else
      {
        record = new ContactIconRecord(this);
      }

      // the icon is stored at 42x42, the thumbnail at 26x26
      RawImage iconBitmap;
      if (rawImage.width == 42 && rawImage.height == 42)
      {
        iconBitmap = rawImage;
      }
      else
      {
        // For example, a 100x80 image is scaled to 42x42 here and to 26x26 below, while a 42x42
        // input is stored as is and only its thumbnail is scaled.
        iconBitmap = RawImage.scale(rawImage, 42, 42, true);
      }

      // Passing the old image id lets writeRawImage overwrite that record in place; it returns the
      // id actually used.
      record.iconId = this.writeRawImage(record.iconId, iconBitmap);

      RawImage bitmap;
      if (rawImage.width == 26 && rawImage.height == 26)
      {
        bitmap = rawImage;
      }
      else
      {
        bitmap = RawImage.scale(rawImage, 26, 26, true);
      }

      record.thumbId = this.writeRawImage(record.thumbId, bitmap);

      record.name = name;

      // The record is written last so that it refers to the image ids just stored; writeRecord
      // also sets recordId.
      this.writeRecord(record);

      newIconId = record.recordId;
    }

    return newIconId;
  }

  private ContactIconRecord getRecord(Contact contact, boolean create)
  {
    ContactIconRecord record = null;

    if (contact != null)
    {
      record = this.loadRecord(contact.iconId);

      if (record == null &&
          create)
      {
        record = new ContactIconRecord(this);
      }
    }

    return record;
  }

  private void saveContact(Contact contact)
  {
    ContactDatabase database = this.context.createContacts();
    database.saveOrUpdate(contact);
  }

  private Contact findContact(String key)
  {
    Contact contact;
    ContactDatabase cdb = this.context.createContacts();
    contact = cdb.getContactByKey(key);

    return contact;
  }

  private ContactIconRecord loadRecord(int recordId)
  {
    this.lock.lock();

    try
    {
      ContactIconRecord record = null;

      record = (ContactIconRecord)this.recordCache.get(recordId);
      if (record == null)
      {
        try
        {
          // For id 0 or below, or a closed store, the stream is null and the constructor's read
          // fails. That exception, like a rejected version, is caught and null is returned.
          DataInputStream in = this.openRecordStream(recordId);
          record = new ContactIconRecord(this, in, recordId);
        }
        catch (Exception ex)
        {
          /* swallowed */
        }

        if (record != null)
        {
          // Only parsed records are cached, so a missing id is looked up in the store again on
          // every call.
          this.recordCache.put(recordId, record);
        }
      }

      return record;
    }
    finally
    {
      this.lock.unlock();
    }
  }

  private void writeRecord(ContactIconRecord record)
  {
    this.lock.lock();

    try
    {
      int oldRecordId = record.recordId;
      ExposedByteArrayStream baos = new ExposedByteArrayStream(256);
      DataOutputStream dataOut = new DataOutputStream(baos);

      try
      {
        record.write(dataOut);
        dataOut.close();

        // Records use the same write path as images: rewritten in place when recordId is set,
        // otherwise added. If the id changes, for example from 5 to 9 after a failed in-place
        // write, the entry under 5 is dropped and the record is cached under 9.
        record.recordId = this.writeImageBytes(record.recordId, baos.getBuffer(), baos.getCount());
        if (record.recordId != oldRecordId && oldRecordId != 0)
        {
          this.recordCache.remove(oldRecordId);
        }

        this.recordCache.put(record.recordId, record);
      }
      catch (Exception ex)
      {
        DebugLog.logError("writeContactIconRecord exception = ", ex);
      }
    }
    finally
    {
      this.lock.unlock();
    }
  }

  private DataInputStream openRecordStream(int recordId)
  {
    DataInputStream dataIn = null;

    if (this.recordStore != null)
    {
      byte[] b = null;
      try
      {
        // RMS record ids start at 1, so 0 and negatives are treated as absent without touching the
        // store.
        if (recordId > 0)
        {
          b = this.recordStore.getRecord(recordId);
        }
      }
      catch (RecordStoreException ex)
      {
        /* swallowed */
      }

      if (b != null)
      {
        ByteArrayInputStream in = new ByteArrayInputStream(b);
        dataIn = new DataInputStream(in);
      }
    }

    return dataIn;
  }

  private Drawable loadImage(int recordId)
  {
    this.lock.lock();

    try
    {
      Drawable image = null;
      image = (Drawable)this.imageCache.get(recordId);

      if (image == null)
      {
        try
        {
          // Any Exception or Error while reading or converting leaves image null, so callers use
          // the default, and nothing is cached.
          DataInputStream dataIn = this.openRecordStream(recordId);
          RawImage rb = RawImage.read(dataIn);
          dataIn.close();

          Image qImage = rb.toImage();
          image = new Drawable(qImage);
          this.imageCache.put(recordId, image);
        }
        catch (Exception exception)
        {
          /* swallowed */
        }
        catch (Error e)
        {
          /* swallowed */
        }
      }

      return image;
    }
    finally
    {
      this.lock.unlock();
    }

  }

  private int writeImageBytes(int recordId, byte[] bytes, int length) throws IconException
  {
    int newRecordId = 0;

    if (this.recordStore != null)
    {
      boolean saved = false;

      // An in-place write is tried first. If it throws, the cached drawable for that id is dropped
      // and the data is added as a new record instead.
      if (recordId != 0)
      {
        try
        {
          this.recordStore.setRecordRange(recordId, bytes, 0, length);
          newRecordId = recordId;
          saved = true;
        }
        catch (RecordStoreException ex)
        {
          this.imageCache.remove(recordId);
        }
      }

      if (saved == false)
      {
        try
        {
          newRecordId = this.recordStore.addRecord(bytes, 0, length);
        }
        catch (RecordStoreException exception)
        {
          DebugLog.logException(exception);
          // Only a failed add reaches the caller, as an IconException carrying the store's
          // message.
          throw new IconException(exception.getMessage());
        }
      }
    }

    // Returns 0 when the store is closed.
    return newRecordId;
  }

  private int writeRawImage(int recordId, RawImage rawImage) throws IconException
  {
    this.lock.lock();

    try
    {
      int newRawImageIconId = 0;
      if (this.recordStore != null)
      {
        byte[] bytes = null;
        int length = 0;
        ExposedByteArrayStream stream = new ExposedByteArrayStream(2048);
        DataOutputStream dataOut = new DataOutputStream(stream);
        try
        {
          rawImage.write(dataOut);
          dataOut.close();
          bytes = stream.getBuffer();
          // Buffer and count travel together, and writeImageBytes stores only the first length
          // bytes.
          length = stream.getCount();
        }
        catch (IOException ioexception)
        {
          // A serialization failure leaves bytes null, so nothing is stored and 0 is returned.
          DebugLog.logError("Failed to write RawImage", ioexception);
        }

        if (bytes != null)
        {
          newRawImageIconId = this.writeImageBytes(recordId, bytes, length);

          if (newRawImageIconId != 0)
          {
            // A changed id means the old image record no longer belongs to this icon, so its stale
            // drawable is dropped.
            if (recordId != newRawImageIconId && recordId != 0)
            {
              this.imageCache.remove(recordId);
            }

            Drawable drawable = null;
            try
            {
              // The new drawable is cached at once so the next read skips decoding; if building it
              // fails, only the caching is skipped.
              drawable = new Drawable(rawImage.toImage());
            }
            catch (Throwable e)
            {
              /* swallowed */
            }

            if (drawable != null)
            {
              this.imageCache.put(newRawImageIconId, drawable);
            }
          }
        }
      }

      return newRawImageIconId;
    }
    finally
    {
      this.lock.unlock();
    }
  }

  private void deleteImage(int imageId)
  {
    try
    {
      this.recordStore.deleteRecord(imageId);
    }
    catch (Exception e)
    {
      DebugLog.logError("Failed to delete Icon image: " + imageId, e);
    }
    // The cache entry is removed even when the store delete failed.
    this.imageCache.remove(imageId);
  }

  public final void removeIcon(String key)
  {
    Contact contact;

    if ((contact = this.findContact(key)) != null)
    {
      // Contacts with icon id 0 have nothing to delete and are not saved.
      if (contact.iconId != 0)
      {
        this.deleteIconRecord(contact.iconId);
        contact.setIconId(0);

        this.saveContact(contact);
      }
    }
  }

  public final void clearCurrentIcon()
  {
    int iconId = this.context.getSession().getIconId();

    // The session is reset and saved only when an icon existed.
    if (iconId != 0)
    {
      this.deleteIconRecord(iconId);
      this.context.getSession().setIconId(0);
      this.context.getSession().save();
    }
  }
}
