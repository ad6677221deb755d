/*
 * Callers write chunks, read size() to allocate, then copyTo places every collected byte from the
 * given offset.
 */
package unnamed;

/**
 * Collects written bytes unchanged.
 */
public final class Compressor {

    private final ExposedByteArrayStream out = new ExposedByteArrayStream();

    public final void write(byte[] data, int offset, int length) {
        out.write(data, offset, length);
    }

    public final int size() {
        return out.getCount();
    }

    public final void copyTo(byte[] target, int offset) {
        System.arraycopy(out.getBuffer(), 0, target, offset, out.getCount());
    }
}
