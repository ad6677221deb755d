/*
 * A daemon thread holds the write lock while sleeping. Once the lock names it as writer, a
 * non-blocking, zero-timeout write attempt from the test thread must fail.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** ReadWriteLock: a try for the write lock while another thread writes. */
public class ReadWriteLockTest {
    @Test(timeout = 10000)
    public void nonBlockingWriteFailsWhileAnotherThreadWrites() throws Exception {
        final ReadWriteLock lock = new ReadWriteLock("test");
        Thread writer = new Thread() {
            public void run() {
                lock.acquireWriteLock();
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                }
            }
        };
        writer.setDaemon(true);
        writer.start();
        // Waiting on writer keeps the attempt below from racing the other thread's acquire.
        while (lock.writer != writer) {
            Thread.sleep(10);
        }
        assertFalse(lock.acquireWriteLockWithTimeout(true, 0));
        writer.interrupt();
    }
}
