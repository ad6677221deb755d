package unnamed;

/**
 * Mutex that the holding thread may take again; it is the write lock of a ReadWriteLock. Each
 * acquire needs its own release.
 */
public final class NamedLock {

    private final ReadWriteLock lock;

    public NamedLock(String name) {
        lock = new ReadWriteLock(name);
    }

    public final void acquire() {
        lock.acquireWriteLock();
    }

    public final void release() {
        lock.releaseWriteLock();
    }

    public final void lock() {
        acquire();
    }

    public final void unlock() {
        release();
    }
}
