/*
 * Represents one named record store and forwards every operation to static RecordStoreHelper
 * methods, passing itself as the store. Opening goes through the static openStore methods, which
 * return the wrapper built by the helper, and closing, deleting and the all-store resets are
 * forwarded the same way. Each instance carries its own lock, named after the store, which only
 * acquireLock and releaseLock touch; the record methods here do not take it.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreWrapper {
  public String name;
  private NamedLock lock = null;

  public RecordStoreWrapper(String name) {
    this.name = name;
    // The lock name embeds the store name, e.g. store prefs gives RecordStore(prefs).m_lock.
    this.lock = new NamedLock("RecordStore(" + this.name + ").m_lock");
  }

  public final void acquireLock() {
    this.lock.acquire();
  }

  public final void releaseLock() {
    this.lock.release();
  }

  public static final void deleteStore(String name) throws RecordStoreException, RecordStoreNotFoundException {
    RecordStoreHelper.deleteRecordStore(name);
  }

  public static final RecordStoreWrapper openStore(String name, boolean createIfNecessary) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
    return RecordStoreHelper.openRecordStore(name, createIfNecessary);
  }

  public static final RecordStoreWrapper openStoreWithSize(String name, boolean createIfNecessary, int initialSize, boolean expandable) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
    return RecordStoreHelper.openRecordStore(name, createIfNecessary, initialSize, expandable);
  }

  public final void closeStore() throws RecordStoreNotOpenException, RecordStoreException {
    RecordStoreHelper.closeRecordStore(this);
  }

  /**
   * Any other RecordStoreException is rethrown as RecordStoreNotOpenException with the same
   * message, so the method keeps its narrower throws clause. The subclass catch must stay first,
   * because RecordStoreNotOpenException extends RecordStoreException.
   */
  public final int getNumRecords() throws RecordStoreNotOpenException {
    try {
      return RecordStoreHelper.getNumRecords(this);
    }
    catch (RecordStoreNotOpenException rsnoe) {
      throw rsnoe;
    }
    catch (RecordStoreException rse) {
      throw new RecordStoreNotOpenException(rse.getMessage());
    }
  }

  /**
   * Uses the same narrowing as getNumRecords.
   */
  public final int getVersion() throws RecordStoreNotOpenException {
    try {
      return RecordStoreHelper.getVersion(this);
    }
    catch (RecordStoreNotOpenException e) {
      throw e;
    }
    catch (RecordStoreException e) {
      throw new RecordStoreNotOpenException(e.getMessage());
    }
  }

  public final int addRecord(byte[] data, int offset, int length) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
    return RecordStoreHelper.addRecord(this, data, offset, length);
  }

  public final void deleteRecord(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    RecordStoreHelper.deleteRecord(this, recordId);
  }

  public final int getRecordSize(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    return RecordStoreHelper.getRecordSize(this, recordId);
  }

  public final int getRecordInto(int recordId, byte[] buffer, int offset) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    return RecordStoreHelper.getRecordInto(this, recordId, buffer, offset);
  }

  public final byte[] getRecord(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    return RecordStoreHelper.getRecord(this, recordId);
  }

  /**
   * Forwards to RecordStoreHelper.setRecord; offset and length select the part of newData written
   * into the record.
   */
  public final void setRecordRange(int recordId, byte[] newData, int offset, int length) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
    RecordStoreHelper.setRecord(this, recordId, newData, offset, length);
  }

  /**
   * Uses the same narrowing as getNumRecords; filter, comparator and keepUpdated go to the helper
   * as given.
   */
  public final RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) throws RecordStoreNotOpenException {
    try {
      return RecordStoreHelper.enumerateRecords(this, filter, comparator, keepUpdated);
    }
    catch (RecordStoreNotOpenException e) {
      throw e;
    }
    catch (RecordStoreException e) {
      throw new RecordStoreNotOpenException(e.getMessage());
    }
  }

  public static final void closeAllStores() {
    RecordStoreHelper.closeAllStores();
    return;
  }

  public static final void resetAllStores() {
    RecordStoreHelper.resetAllStores();
    return;
  }
}
