package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Contacts DB. Stores contacts and their presence.
 * Access to the store and the caches is guarded by named locks.
 */
public final class ContactDatabase {

    /**
     * internal recordStore name
     */
    private String databaseName = null;

    private DataOutputStream dataOutput = null;

    private ByteArrayOutputStream byteBuffer = null;

    /**
     * Set while all contacts are being resynchronized; every save then goes to the store
     */
    public boolean writesDeferred = false;

    /**
     * Null until open() succeeds and again after close() or deleteStore(). Every record method
     * works through its one shared cursor.
     */
    private RecordTable recordStore = null;

    /**
     * When true, contacts are read from the cache only
     */
    private boolean onlyUseCache = false;

    /**
     * Declared above contactCache so it already holds its value when the cache initializer reads
     * it. releaseCache returns the cache to this mode.
     */
    private boolean useStrongRef = false;

    /**
     * ref to cache
     */
    private final ObjectCache contactCache = new ObjectCache(50, useStrongRef);

    /**
     * Guarded by blockListLock.
     */
    private Vector blockList = new Vector();

    /**
     * presence by contact name hash
     */
    private Hashtable presenceCache = new Hashtable();

    /**
     * Session context
     */
    private IMBaseApp sessionContext = null;

    /**
     * Several methods acquire this lock while already holding it (firstContact into
     * readCurrentContact, open into deleteStore), so it must be re-entrant for the holding thread.
     */
    private NamedLock storeLock = null;

    /**
     * Guards presenceCache only. readCurrentContact takes it inside storeLock; no method in this
     * class takes them in the other order.
     */
    private NamedLock presenceLock = null;

    private NamedLock blockListLock = null;

    /**
     * Flush the store after each write
     */
    public boolean flushOnWrite = true;

    /**
     * record ids by contact key
     */
    private Hashtable nameIndex = new Hashtable();

    /**
     * @param dbName contacts recordStore name
     * @param context session context
     */
    public ContactDatabase(String dbName, IMBaseApp context ) {
        databaseName = dbName;
        sessionContext = context;

        // The database name is part of each lock name, so the locks of two databases can be told
        // apart.
        storeLock = new NamedLock("IMContactDatabase(" + dbName + ").m_storeSem");
        presenceLock = new NamedLock("IMContactDatabase(" + dbName + ").m_presenceCacheSem");
        blockListLock = new NamedLock("IMContactDatabase(" + dbName + ").m_blockListSem");
    }

    /**
     * Open failures are only logged, so callers must cope with recordStore still being null.
     */
    private void ensureOpen() {
        try {
            open();
        } catch( Exception e ) {
            DebugLog.logError( "IMContactDatabase.checkOpenDb exception = ", e );
        }
    }
    
    /**
     * try to open existed recordStore. 
     * if it cannot be opened or has another version, the store is deleted
     * and created anew, so it will be empty.
     * @throws RecordStoreException
     */
    public final void open() throws RecordStoreException  {
        // Held across the whole check, open and recreate sequence so two callers cannot both
        // create the store.
        storeLock.acquire();

        try {
            // Already open: calling open again changes nothing, not even changeCount.
            if( recordStore != null ) {
                return;
            }

            try {
                // Any failure while opening counts as a missing store and leads to a fresh, empty
                // one below.
                recordStore = new RecordTable(
                        databaseName,
                        12,
                        30,
                        ( byte ) 1,
                        ( byte ) 8
                    );
            } catch (Exception ex) {
                DebugLog.logError( "failed to open: " + databaseName, ex );
                recordStore = null;
            }

            // deleteStore takes storeLock again while it is held here. It also empties
            // contactCache and nameIndex, whose ids would refer to discarded records. If
            // re-creation throws, the exception leaves open() with recordStore null.
            if( recordStore == null ) {
                // Record store does not exist yet.

                // delete first, if exists:
                deleteStore();

                // create new recordStore
                recordStore = new RecordTable( 
                        databaseName,
                        12,
                        30,
                        ( byte ) 1,
                        ( byte ) 8
                    );

            } else if( recordStore.version != 8 ) {
                // The version of the record store must be upgraded.

                // delete store, if exists:
                deleteStore();

                // create new recordStore
                recordStore = new RecordTable( 
                        databaseName,
                        12,
                        30,
                        ( byte ) 1,
                        ( byte ) 8
                    );

            }

            // Reset after every successful open, whether the store was kept or recreated.
            recordStore.changeCount = 0;

        } finally {
            storeLock.release();
        }

    }
    
    /**
     * closes store but do no clear it
     */
    public final void close() {
        // Presence, block list and contact caches are emptied before the store lock is taken. The
        // records stay in the store for the next open().
        clearPresence();
        clearBlockList();
        contactCache.clear();
        nameIndex.clear();
        
        storeLock.acquire();

        try {
            if( recordStore != null ) {
                recordStore.close(true);
                recordStore = null;
            }
        } finally {
            storeLock.release();
        }
    }

    public final void flush() {
        // A no-op while the store is closed.
        storeLock.acquire();

        try {
            if( recordStore != null ) {
                recordStore.commit();
            }
        } finally {
            storeLock.release();
        }
    }

    /**
     * closes and delete storage
     */
    public final void deleteStore() {
        DebugLog.log("Cleaning " + databaseName + " DB...");
        contactCache.clear();
        nameIndex.clear();

        storeLock.acquire();

        try {
            if( recordStore != null ) {
                recordStore.close(false);
                recordStore = null;
            }

            // Works whether or not the store is open. A store that does not exist is only logged,
            // and other store errors are logged, not thrown.
            try {
                RecordStoreWrapper.deleteStore(databaseName);
            } catch (RecordStoreNotFoundException e) {
                DebugLog.logError(databaseName + " DB does not exist. Skipped deleting: ", e);
            } catch (RecordStoreException ex) {
                DebugLog.logException(ex);
            }

        } finally {
            storeLock.release();
        }

    }

    /**
     * internal helper
     * @return contact at the current cursor position, or null if it could not be read
     */
    private Contact readCurrentContact() {
        storeLock.acquire();
        
        try {
	        // The caller must have positioned the cursor on a record. The int at offset 0 is the
	        // name hash that saveContact writes, used as the cache id. In cache-only mode a cache
	        // miss returns null without reading the record.
	        Integer storeID = new Integer( recordStore.getInt( ( byte ) 0 ) );
	
	        //first try fetch from cache
	        Contact result = (Contact)contactCache.get(storeID);
	
	        // if there is no underlying cache object with this id, deserialize from RMS
	        if( result == null && !onlyUseCache) {
	            try {
					result = new Contact( recordStore.readRecord() );
				} catch (Exception e) {
					DebugLog.logError( "getContact(): Failed to internalize ContactDetails exception=", e );
					// An unreadable record is removed from the store so later scans skip it, and
					// the caller gets null.
					recordStore.deleteCurrent( onlyUseCache );
					return null;
				}
	
	            contactCache.store( storeID, result );
	            // Indexes the contact key so getContactByKey can skip the store search next time.
	            nameIndex.put( result.key, storeID );
	        }
	
	        if( result != null ) {
	            // Flags are copied from the record even on a cache hit, so the returned contact
	            // reflects the synced state in the store.
	            result.setContactSynced( ( recordStore.getByte( ( byte ) 8 ) == 1 ) );
	            result.setPresenceSynced( ( recordStore.getByte( ( byte ) 9 ) == 1 ) );
                // Presence is looked up by the hash of the lower-cased name. It replaces the
                // contact's presence only when one is cached.
                PresenceStatus presence = presenceByName(result.getName());
                if( presence != null ) {
                    result.setPresence(presence);
                }
	        }
	
	        return result;
        } finally {
            storeLock.release();
        }
    }


    public final Contact firstContact() {
        Contact result = null;

        storeLock.acquire();

        try {
            // The cursor is shared: any find or moveNext by another method between firstContact
            // and nextContact changes where iteration resumes.
            recordStore.reset();

            if( recordStore.moveNext( ( byte ) 0, ( byte ) 0, 0L ) ) {
            	result = readCurrentContact();
            }

        } finally {
            storeLock.release();
        }

        return result;
    }


    public final Contact nextContact() {
        Contact result = null;

        storeLock.acquire();

        try {
            // Returns null at the end, and also when the current record could not be read, so null
            // does not always mean the end was reached.
            if( recordStore.moveNext( ( byte ) 0, ( byte ) 0, 0L ) ) {
            	result = readCurrentContact();
            }
        } finally {
            storeLock.release();
        }

        return result;
    }
    
    /**
     * fetch by id
     * @param recordId wrapped contact id
     * @return fetched contact or null
     */
    public final Contact getContactByWrappedId( Integer recordId ) {
        return recordId != null ? getContactById( recordId.intValue() ) : null;
    }

    /**
     * get contact by name hash
     * @param nameHash
     * @return
     */
    public final Contact getContactById( int nameHash ) {
        // The id is a contact name hash, the value saveContact stores at offset 0.
        Integer idx = new Integer( nameHash );

        //first try fetch from cache
        Contact result = (Contact)contactCache.get(idx);

        // A cache hit returns at once unless only the cache is in use; in that case the store
        // lookup below runs, and the cached contact is still returned when the store is closed or
        // has no record.
        if( result != null && !onlyUseCache) {
            return result;
        }

        storeLock.acquire();

        try {
            if( recordStore == null ) {
                return result;
            }

            //if matched index not found
            if( !recordStore.find( ( byte ) 0,
                                ( byte ) 4,
                                nameHash ) ) {
                return result;
            }

            // find left the cursor on the matching record.
            return readCurrentContact();
        } finally {
            storeLock.release();
        }
    }
    
    /**
     * get contact by name
     * @param name
     * @return
     */
    public final Contact getContactByName( String name ) {
    	if( name != null ) {
	    	storeLock.acquire();
	
	    	try {
		        if( recordStore != null ) {
		            // The name is lower-cased before hashing, as putPresence does.
		            return getContactById( name.toLowerCase().hashCode() );
		        }
	    	} finally {
	    		storeLock.release();
	    	}
    	}

        return null;
    }

    /**
     * @return always true
     */
    public final boolean supportsLookup() {
        return true;
    }
    
    
    /**
     * @return always false
     */
    public final boolean hasPendingWrites( boolean loadToRAM, boolean flushAllRAM ) {
        return false;
    }

    private void closeStreams() {
        storeLock.acquire();

        try {
            // Each stream is closed on its own, so a failure on one still closes the other. Both
            // fields are cleared even when close fails.
            if( dataOutput != null ) {
                try {
                    dataOutput.close();
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }

                dataOutput = null;
            }

            if( byteBuffer != null ) {
                try {
                    byteBuffer.close();
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }
                byteBuffer = null;
            }
        } finally {
            storeLock.release();
        }
    }

    /**
     * Caches the contact and, when it is modified or a resync is running,
     * writes it to the store (updating or replacing an existing record).
     * @param c contact
     * @param forceCacheUse ignored
     * @throws RecordStoreException
     */
    public final void saveContact( Contact c, boolean forceCacheUse )
            throws RecordStoreException, Exception {
    	
        // Nothing is cached or written for a null contact or name, nor below while the store is
        // closed.
        if( c == null || c.getName() == null ) {
            return;
        }
        boolean cleanMainBuffer = false;
        storeLock.acquire();

        try {
            if( recordStore != null ) {
            	// Serialized before any record is touched, so a serialization failure leaves the
            	// store unchanged.
            	byte[] record = c.serialize();
            	
                final String name = c.getName();
                // Lower-cased name hash, used both as the record id at offset 0 and as the
                // cache key.
                int nameAsID = name.toLowerCase().hashCode();

                // Key hash, written at offset 4 and searched by getContactByKey.
                int nameAsScheme = c.key.hashCode();

                boolean updateRMS = false;
                boolean updateInMemory = false;

                // Outside a resync only modified contacts reach the store; the others are only
                // cached.
                if( c.isModified() || writesDeferred ) {
                    Contact fromRMS = null;

                    // Rewinds the shared cursor so the search covers every record.
                    recordStore.reset();

                    //look for the stored record of this contact
                    if( recordStore.moveNext( ( byte ) 0,
                                    ( byte ) 4,
                                    nameAsID ) ) {

                        if( c.isModified() ) {
	                        if( !onlyUseCache ) {
	                        	//simply trying to parse record
	    						try {
									// A parse failure leaves fromRMS null, which sends the record
									// through delete and insert below.
									fromRMS = new Contact(recordStore.readRecord());
								} catch (IOException e) {
									DebugLog.logError( "put: Failed to serialize Contact from store exception=", e );
								}
	                        } else {
	                            // In cache-only mode this returns the cached copy, or null when
	                            // there is none.
	                            fromRMS = readCurrentContact();
	                            if (fromRMS == null) {
	                                //not in rms
	                                updateInMemory = true;
	                            }
	                        }
                        } else {
                            // Unmodified contact during a resync: the record body is kept and only
                            // the flag bytes below are rewritten.
                            cleanMainBuffer = true;
                            updateInMemory = true;
                        }

                        if( fromRMS != null ) {
                            if( !onlyUseCache ) {
                            	//try to update fast existing rms record
                            	recordStore.update(record, 0, record.length);
                            }
                            
                            cleanMainBuffer = true;
                            updateInMemory = true;
                        } else {
                        	//delete the old record and write it anew
                            recordStore.deleteCurrent( onlyUseCache );
                            updateRMS = true;
                        }

                    } else {
                        updateRMS = true;
                    }

                    if( updateRMS ) {
                        //in any case - re-write to rms
                    	recordStore.insert(record, 0, record.length, onlyUseCache);
                        cleanMainBuffer = true;
                        updateInMemory = true;
                    }
                } else {
                    updateInMemory = true;
                }
                
                Integer idx = new Integer( nameAsID  );
                // Clearing the modified mark means the next save of an unchanged contact only
                // caches it.
                if(  updateInMemory ) {
	                //cache whether updated/inserted contact
                	c.setModified( false );

	                contactCache.store( idx, c );
                }

                if(  cleanMainBuffer ) {

                    // Flag layout: offset 0 name hash, 4 key hash, 8 contact synced, 9 presence
                    // synced, 10 written-by-save marker read by collectContacts, 11 presence
                    // present with a type other than -1. Each flag byte is 0 or 1.
                    recordStore.setInt( ( byte ) 0,
                                            nameAsID );

                    recordStore.setInt( ( byte ) 4,
                                            nameAsScheme );

                    int flag = c.contactSynced ? 1 : 0;

                    recordStore.setByte( ( byte ) 8,
                                            ( byte ) flag );

                    flag = c.presenceSynced ? 1 : 0;

                    recordStore.setByte( ( byte ) 9,
                                            ( byte ) flag );

                    //mark the record as full
                    recordStore.setByte( ( byte ) 10,
                                            ( byte ) 1 );

                    flag = 0;

                    if( c.presence != null && c.presence.status != -1 ) {
                        flag = 1;
                    }

                    recordStore.setByte( ( byte ) 11,
                                            ( byte ) flag );
                    
                    // markDirty turns this off during a resync, so the writes are committed
                    // together by reloadFromStore or commitSync.
                    if( flushOnWrite ) {
                    	flush();
                    }
                }

                // Indexed even when the store was not written.
                nameIndex.put( c.key, idx );
            }
        } finally {
            storeLock.release();
        }

    }

    /**
     * @return count of cached contacts when only the cache is used,
     * else count of records in the store
     */
    public final int size() {
    	// In cache-only mode this counts cached contacts, not stored records. A closed store
    	// counts 0.
    	if( onlyUseCache ) {
    		return contactCache.size();
    	} else {
	        storeLock.acquire();
	
	        try {
	            return recordStore == null ? 0 : recordStore.count();
	            
	        } finally {
	            storeLock.release();
	        }
    	}
    }

    /**
     * count only those contacts, which has presence (which don't has -1, -2 types)
     */
    public final int countContacts( ContactGroup group ) {
        // group must not be null. Sorted ids are preferred, and a group with no ids counts 0.
        group.lockRead();
        try {
            Vector ids = group.getSortedIds();
            if (ids == null) {
                ids = group.getIds();
            }

            if( ids == null ) {
                return 0;
            }

            PresenceStatus presence = null;            
            int elementsCount = 0;

        	for(int i=0, size = ids.size(); i < size; i++ ) {
    			// A contact without cached presence is not counted, nor one whose type is -1 or
    			// -2.
    			if( ( presence = presenceById( ((Integer) ids.elementAt(i)).intValue() ) ) != null
		                && presence.status != -2
		                && presence.status != -1 ) {
    			    elementsCount++;
    			}
            }
            
            return elementsCount;

        } finally {
            group.unlockRead();
        }
    }

    /**
     * @return count of group elements not counted by countContacts, 0 for a null group
     */
    public final int countExcluded( ContactGroup group ) {
        if( group != null ) {
            // Example: 10 members with 7 counted gives 3.
            int withPresence = countContacts( group );
            return group.getCount() - withPresence;
        } else {
            return 0;
        }
    }

    /**
     * Sorts the group by display name and, if requested, orders its ids by presence.
     * @param isRecursive if true, ids are ordered by presence type
     * @param selectedScheme if not null, names are not sorted
     * @param isExcluded if true with a selected scheme, the group is only updated
     * when it contains that scheme
     */
    public final void sortGroup( ContactGroup group, boolean isRecursive, 
    String selectedScheme, boolean isExcluded ) {
        if( group == null ) {
            return;
        }

        // Held for the whole sort. swapEntries takes the write lock again inside it, so the group
        // lock must allow that.
        group.lockWrite();
        
        try {
            Vector ndx = null;
            
            Vector sortedNames = null;
            Vector sortedShortNames = null;
            Vector sortedIds = null;

            sortedNames = group.getNames();
            sortedShortNames = group.getDisplayNames();
            sortedIds = group.getIds();

            // Names, display names and ids are parallel vectors of this length and are reordered
            // together.
            int sz = sortedNames.size();

            if( selectedScheme == null ) {
                if( sz > 0 ) {
                    quickSort( sortedNames, sortedShortNames, sortedIds, 0, sz - 1, false,
                    		group );

                    // After sorting only the id order is kept; both name vectors are emptied.
                    sortedNames.removeAllElements();
                    sortedShortNames.removeAllElements();
                }

                if( isRecursive ) {
                	ndx = sortByFlags( sortedIds );
                }

                // Without isRecursive the sorted ids are set to null, so countContacts falls back
                // to the plain ids.
                group.setSortedIds( ndx );
            } else if( !isExcluded || sortedIds.contains( new Integer( selectedScheme.toLowerCase().hashCode() ) ) ) {
                // With a scheme the names are left unsorted. isExcluded limits the update to
                // groups holding that scheme's hash.
                if( isRecursive ) {
                	ndx = sortByFlags( sortedIds );
                }

                group.setSortedIds( ndx );
            }
        } catch( Exception e ) {
            // Failures are only logged, and the group may be left partly sorted.
            DebugLog.logError("IMContactDatabase.sortContactsInGroup exception", e);
        } finally {
            group.unlockWrite();
        }

    }
    
    /**
     * Groups ids by presence type in the order 0, 2, 999, -1 (the last only
     * when the session is dirty); then -2 is appended when the session is dirty.
     */
    private Vector sortByFlags( Vector sortedIds ) {
    	// Keeps the original order within each type. Example: types 2, 0, 999, 0 give input
    	// positions 1, 3, 0, 2. Other types are dropped, and so are -1 and -2 while the session is
    	// not dirty. A contact with no presence counts as -1.
    	int size = sortedIds.size();
    	
    	Vector result = new Vector(size);
		
        int pt = -2;
        
		int cInvited = 0, cOnline = 0, cOffline = 0, cInvisible = 0, cPending = 0, cJustAdded = 0;
		
		boolean sessionAlive = sessionContext.isDirty();
		
    	for( int i=0; i < size; ++i ) {
			pt = presenceTypeById( ( (Integer) sortedIds.elementAt(i) ).intValue());
			if (pt == 0) {
	    		// Inserting at the end of each bucket shifts later buckets right without changing
	    		// their order.
	    		result.insertElementAt(sortedIds.elementAt(i), cOnline);
				++cOnline;
			} else if (pt == 2 ) {
	    		result.insertElementAt(sortedIds.elementAt(i), cOnline + cOffline );
				++cOffline;
			} else if (pt == 999 ) {
	    		result.insertElementAt(sortedIds.elementAt(i), cOnline + cOffline + cJustAdded );
				++cJustAdded;
			} else if (pt == -1 && sessionAlive) {
	    		result.insertElementAt(sortedIds.elementAt(i), cOnline + cOffline + cJustAdded + cInvisible);
				++cInvisible;
			}
		}
		
		// isDirty is asked again here, separately from sessionAlive above.
		if( sessionContext.isDirty() ) {
	    	for( int i=0; i < size; ++i ) {
				pt = presenceTypeById( ( (Integer) sortedIds.elementAt(i) ).intValue());
				if(pt == -2) {
		    		result.addElement(sortedIds.elementAt(i));
				}
			}
		}
		
		return result;
    }

    /**
     * Sorts sortedList into ascending order using quick sort; altList and
     * idList are reordered alongside.
     *
     * @param sortedList   names to be sorted
     * @param altList      display names used for comparison when not empty
     * @param idList       ids matching the names
     * @param startIndex   the first index to sort
     * @param endIndex     the last index to sort
     */
    private void quickSort(Vector sortedList, Vector altList,
            Vector idList, int startIndex, int endIndex, boolean sortByFlag,
            ContactGroup parent) {
        int i = 0;

        // The pivot is the first element of each range. Recursion covers the ranges on either side
        // of where it lands.
        if (endIndex > startIndex) {
            i = partition(sortedList, altList, idList, startIndex, endIndex,
                    startIndex, sortByFlag, parent);

            quickSort(sortedList, altList, idList, startIndex, i - 1,
                    sortByFlag, parent);

            quickSort(sortedList, altList, idList, i + 1, endIndex,
                    sortByFlag, parent);
        }
    }

    private int partition(Vector sortedList, Vector altList, Vector idList,
            int i, int j, int pivot, boolean sortByFlag, ContactGroup parent) {
        // Moves the pivot to the end. Entries comparing less than or equal go to its left, then
        // the pivot is swapped into place and its index returned.
        swapEntries(parent, sortedList, pivot, j);
        swapEntries(parent, altList, pivot, j);
        swapEntries(parent, idList, pivot, j);
        pivot = i;

        for (; i < j; ++i) {
            // Element j holds the pivot for the whole loop.
            if (compareEntries(sortedList, altList, i, j, sortByFlag) <= 0) {
                swapEntries(parent, sortedList, pivot, i);
                swapEntries(parent, altList, pivot, i);
                swapEntries(parent, idList, pivot, i);
                ++pivot;
            }
        }

        swapEntries(parent, sortedList, pivot, j);
        swapEntries(parent, altList, pivot, j);
        swapEntries(parent, idList, pivot, j);

        return pivot;
    }

    /**
     * Compares two entries of sortedList
     *
     * @return negative if element i is 'smaller' than element j,
     * positive if element i is 'larger' than element j
     */
    private int compareEntries(Vector sortedList, Vector altList,
            int i, int j, boolean sortByFlag) {
        String displayName_i = null;
        String displayName_j = null;
        int resultVal = 0;
        int membership_i = 0;
        int membership_j = 0;
        String src_i = (String) sortedList.elementAt(i);
        String src_j = (String) sortedList.elementAt(j);

        // get the memberFlag i and j
        membership_i = presenceTypeOf(src_i);
        membership_j = presenceTypeOf(src_j);

        // sortGroup passes false, so only the name order applies there. When set, type -1 entries
        // sort after all others.
        if (sortByFlag) {
            if ((membership_i == -1) && (membership_j != -1)) {
                return 1;
            }
            if ((membership_i != -1) && (membership_j == -1)) {
                return -1;
            }
        }

        // An empty or null display name falls back to the name. The comparison ignores case.
        displayName_i = (String) altList.elementAt(i);
        if ((displayName_i == null) || (displayName_i.length() < 1)) {
            displayName_i = src_i;
        }

        displayName_j = (String) altList.elementAt(j);
        if ((displayName_j == null) || (displayName_j.length() < 1)) {
            displayName_j = src_j;
        }

        resultVal = displayName_i.toLowerCase().compareTo(displayName_j.toLowerCase());
        return resultVal;
    }

    private void swapEntries(ContactGroup group, Vector vect, int first, int last) {
        Object tempObj = null;
        tempObj = vect.elementAt(last);

        // Takes the group write lock for each swap, even when the caller already holds it.
        group.lockWrite();
        
        try {
            vect.setElementAt(vect.elementAt(first), last);
            vect.setElementAt(tempObj, first);
        } finally {
            group.unlockWrite();
        }
    }

    /**
     * puts or overwrites presence by contact name
     * @param name contact name, unique key for presence
     * @param presence presence to store
     */
    public final void putPresence( String name, PresenceStatus presence ) {
        if( name == null || presence == null ) {
            return;
        }
        
        // Keyed by the hash of the lower-cased name, so a later put for the same name replaces the
        // presence. A null name or presence is ignored.
        name = name.toLowerCase();
        
        presenceLock.acquire();

        try {
            presenceCache.put( new Integer( name.hashCode() ), presence );
        } finally {
            presenceLock.release();
        }
    }

    /**
     * checks if contact exists in store.
     * @return true if store has contact fetched by specified key
     */
    public final boolean hasContact(String name) {
        if( name == null ) {
        	return false;
        }
        
    	storeLock.acquire();

    	try {
            // Requires an open store. The name is lower-cased before hashing, matching saveContact.
            return recordStore.find(  ( byte ) 0,
                                            ( byte ) 4,
                                            name.toLowerCase().hashCode() );
    	} finally {
    		storeLock.release();
    	}
    }
    
    /**
     * used in method compareEntries while in sorting
     */
    public final int presenceTypeOf( String name ) {
        PresenceStatus pi = null;

        if( name != null && (pi = presenceByName(name)) != null ) {
            return pi.status;
        }
        
        // An unknown name or missing presence is reported as -1, the type sorted last when sorting
        // by flag.
        return -1;
    }
    
    public final int presenceTypeById(int id ) {
        PresenceStatus pi = presenceById(id);
        
        if( pi != null ) {
            return pi.status;
        }
        
        return -1;
    }
    

    
    public final void clearPresence() {
        presenceLock.acquire();

        try {
            presenceCache.clear();
        } finally {
            presenceLock.release();
        }
    }    
    
    /**
     * @param name contact name, unique key for cotnact, must be not null
     * @return true if presence for specified contact exists in presenceHashtable
     */
    public final boolean hasPresence( String name ) {    	
        presenceLock.acquire();

        try {
            return presenceCache.containsKey( new Integer( name.toLowerCase().hashCode() ) );
        } finally {
            presenceLock.release();
        }
    }
    
    /**
     * fetches presence from presenceHashtable assigned to specified name
     * @param name contact name
     * @return fetched presence for specified contact or null
     */
    public final PresenceStatus presenceByName(String name) {
        if( name == null ) {
            return null;
        }

        presenceLock.acquire();

        try {
            return (PresenceStatus)presenceCache.get( new Integer( name.toLowerCase().hashCode() ) );
        } finally {
            presenceLock.release();
        }
    }
    
    public final PresenceStatus presenceById( int id ) {        
        presenceLock.acquire();

        try {
            // The id is a presence key: the lower-cased name hash used by putPresence.
            return (PresenceStatus)presenceCache.get( new Integer( id ) );
        } finally {
            presenceLock.release();
        }
    }
    
    
    
    public final void clearBlockList() {

        blockListLock.acquire();

        try {
            blockList.removeAllElements();
        } finally {
            blockListLock.release();
        }
    }

    /**
     * resets the cache reference mode and clears it, unless only the cache is used
     */
    public final void releaseCache() {
        // Skipped in cache-only mode, where reads never fall back to the store.
        if( !onlyUseCache && contactCache != null ) {
        	contactCache.setStrong( useStrongRef );
        	
        	contactCache.clear();
        }
    }
    
    /**
     * manage caching of DB.
     * @param useStrongReference set true if cached contacts should be held strongly;
     * if false the cache is cleared
     * @param onlyUseWeakReferences set to true to read contacts from the cache only
     * @throws Exception if onlyUseWeakReferences is set without useStrongReference
     */
    public final void setCacheMode( boolean useStrongReference, boolean onlyUseWeakReferences )
    throws Exception {
        if( contactCache != null ) {
        	// Rejected before any state changes.
        	if ( !useStrongReference && onlyUseWeakReferences ) {
        		throw new Exception("Ivalid combination useStrongReference = false && onlyUseCache = true");
        	}
        	
            onlyUseCache = onlyUseWeakReferences;

        	contactCache.setStrong(useStrongReference);

        	// Without strong references the cached contacts are dropped at once.
        	if( !useStrongReference) {
        		contactCache.clear();
        	}
        }
    }


    /**
     * @return empty contact
     */
    public final Contact newContact() {
    	return new Contact();
    }
    
    /**
     * @param subkeyOrKey contact key
     * @return found contact, might be null if nothing was found
     */
    public final Contact getContactByKey( String subkeyOrKey ) {
        if( subkeyOrKey == null ) {
            return null;
        }

        storeLock.acquire();

        try {
            Contact result = null;
            Integer idx = null;

            // nameIndex is tried first; otherwise the key hash at offset 4 is searched.
            if( ( idx = (Integer)nameIndex.get( subkeyOrKey ) ) != null ) {
                result = getContactByWrappedId( idx );
            } else {
                if( recordStore != null ) {
                    if( recordStore.find(  ( byte ) 4,
		                    ( byte ) 4,
		                    subkeyOrKey.hashCode() ) ) {
			        	result = readCurrentContact();
			        }
                }
            }
            
            return result;
        } finally {
            storeLock.release();
        }
    }
    

	/**
	 * creates new or replace new contact
	 * @param c
	 */
    public final void saveOrUpdate( Contact c ) {
    	try {
			// writesDeferred is passed, but saveContact ignores that argument. Any failure is only
			// logged, and the presence is then not stored.
			saveContact( c, writesDeferred );
			putPresence( c.getName(), c.presence );
		} catch (Exception ex) {
            DebugLog.logError("IMContactDatabase.saveOrUpdate exception:", ex);
		}
    }
    

	
	/**
	 * deletes contact, clears it in cache and rms
	 * @param c contact
	 */
    public final void removeContact( Contact c ) {
        if ( c == null || c.getName() == null ) {
        	return;
        }

        storeLock.acquire();

        try {
            if( recordStore != null ) {
                // Lower-cased before hashing, matching saveContact.
                int nameAsId = c.getName().toLowerCase().hashCode();

                Integer idx = new Integer( nameAsId );
                //first remove cache copy
                Contact cached = (Contact)contactCache.get(idx);
                
                // The nameIndex entry is removed only when a cached copy supplies its key.
                if( cached != null ) {
                    contactCache.remove( idx );
                    nameIndex.remove( cached.key );
                }

                recordStore.reset();

                if( recordStore.moveNext( ( byte ) 0,
                                ( byte ) 4,
                                nameAsId ) ) {
                    try {
                        recordStore.deleteCurrent( onlyUseCache );
                    } catch (Exception ex) {
                        DebugLog.logException(ex);
                    }
                }

                if( flushOnWrite ) {
                     flush();
                }
            }
        } finally {
            storeLock.release();
        }

        // Session and roster clean-up runs after storeLock is released.
        int iconId = c.iconId;
        if( iconId != 0 && sessionContext.syncTask != null ) {
        	sessionContext.syncTask.deleteIconRecord( iconId );
        }

        //also remove the roster entry
        sessionContext.roster.removeContact(c.getName());
    }
    

    
    
    private IntList collectContacts( boolean forPresence, boolean forContacts ) {
        
        storeLock.acquire();

        try {
            
	    	IntList ids = new IntList(10, 10);
	    	
            recordStore.reset();

            //collect ids of contacts that are neither contact- nor presence-synced
            while( recordStore.moveNext( ( byte ) 0,
						                               ( byte ) 0,
						                               0L ) ) {
            	
            	// Records not written by saveContact (offset 10 still 0) get their flags cleared:
            	// forContacts clears contact sync and forPresence clears presence sync.
            	byte isFull = recordStore.getByte( ( byte ) 10 );
            	if( isFull == 0 ) {
            		if( forContacts ) {
            			recordStore.setByte( ( byte ) 8, ( byte ) 0 );
            		}
            		
            		if( forPresence ) {
            			recordStore.setByte( ( byte ) 9, ( byte ) 0 );
            		}
            	}
            	
            	byte contactFlag = recordStore.getByte( ( byte ) 8 );
            	byte presenceFlag = recordStore.getByte( ( byte ) 9 );
            	
                if( (contactFlag == 0) && (presenceFlag == 0) ) {
                	// Ids of records with both flags clear, kept in ascending order.
                	ids.insertOrdered( recordStore.getInt( ( byte ) 0 ) );
                }
            }

            return ids;
        } finally {
            storeLock.release();
        }
    }
    
    /**
     * removes a contact that is neither synced nor in the contact list,
     * otherwise hands a not contact-synced contact to the session
     * @param c contact, might be null
     * @return true if the contact was removed
     */
    public final boolean saveIfNeeded( Contact c ) {
    	boolean removed = false;
    	
        if( c != null && c.getName() != null ) {
            //check if the contact should be saved or removed.
            if( !c.contactSynced && !c.presenceSynced && !sessionContext.getContactList().contains(c.getName()) ) {
            	removeContact( c );
            	removed = true;
            }
            
            if( !removed && !c.contactSynced ) {
                sessionContext.applyMessage( c );
            }
        }
        
        return removed;
    }
    
    public final Contact findContact( String contactName ) {
        return getContactByName( contactName );
    }
    
    /**
     * marks contacts as changed for a resync.
     */
    public final void markAllDirty() {
    	markDirty( false, true );
    }
    
    /**
     * resets the contact and/or presence flags of all records and
     * switches to writing every save to the store until the sync is done
     */
    public final void markDirty( boolean forPresence, boolean forContacts ) {
    	storeLock.acquire();
    	
    	try {
	    	ContactData data = Registry.lookup( sessionContext.contactDataKey );
	
	        // Opens the store if needed. Flushing then stops, and every save goes to the store
	        // until reloadFromStore or commitSync.
	        ensureOpen();
	        flushOnWrite = false;
	        closeStreams();
	        writesDeferred = true;
	        recordStore.reset();
	        
	        byte dirtBit = 0;
	        
	        if( forContacts ) {
	            data.contactsDirty = true;
	            sessionContext.roster.syncStarted();
	            // Clears byte 8 of every record. Saves during the sync set it back, so records
	            // still at 0 afterwards were not synced.
	            recordStore.setByteForAll( ( byte ) 8, dirtBit );
	        }
	
	        if( forPresence ) {
	        	data.presenceDirty = true;
	            recordStore.setByteForAll( ( byte ) 9, dirtBit );
	        }
    	} finally {
    		storeLock.release();
    	}
    }
    
    public final void reloadAll() {
    	reloadFromStore( false, true );
    }
    
    /**
     * processes all contacts left unsynced after a resync, then ends the resync.
     * @param presenceFlag true for presence
     * @param contactFlag true for contacts
     */
    public final void reloadFromStore( boolean presenceFlag, boolean contactFlag ) {
    	storeLock.acquire();
    	
    	try {
			// Ids are collected before the cache is released, so the contacts are then read back
			// from the store with their current flags.
			IntList contactIds = collectContacts( presenceFlag, contactFlag );
			int sz = contactIds.size;

			releaseCache();
			
			for( int i=0;i < sz; ++i ) {
				saveIfNeeded( getContactById( contactIds.get(i) ) );
			}
			
			// Restores normal writing and commits everything written during the sync in one flush.
			writesDeferred = false;
			flushOnWrite = true;
			flush();
			
			ContactData data = Registry.lookup( sessionContext.contactDataKey );
			boolean currentFlag = data.keepDirty;
			if( contactFlag ) {
				// The dirty mark stays set only when keepDirty is true.
				data.contactsDirty = !currentFlag;
	        	sessionContext.roster.reloadFinished();
			} else {
				data.presenceDirty = !currentFlag;
			}
    	} finally {
    		storeLock.release();
    	}
    }
    
    /**
     * ends a resync without processing unsynced contacts
     */
    public final void commitSync( boolean pr, boolean contacts ) {
    	storeLock.acquire();
    	
    	try {
            // Same ending as reloadFromStore, but unsynced contacts are left as they are.
            sessionContext.loadHistory();

			writesDeferred = false;
			flushOnWrite = true;
			flush();
			
			ContactData data = Registry.lookup( sessionContext.contactDataKey );
			boolean currentFlag = data.keepDirty;
			if( contacts ) {
				data.contactsDirty = !currentFlag;
	        	sessionContext.roster.syncFinished();
			} else {
				data.presenceDirty = !currentFlag;
			}
    	} finally {
    		storeLock.release();
    	}
    }
    
    public final void onSyncDone( int trans, String status) {
        // Both arguments are ignored; this always ends a contact sync.
        commitSync( false, true );
    }
    
}
