/*
 * Writes a whole byte array into a fresh Compressor and returns a new array holding exactly the
 * compressor's output.
 */
package unnamed;

public final class ByteUtils {

    private ByteUtils() {
    }

    public static final byte[] transcode(byte[] data) {
        Compressor compressor = new Compressor();
        compressor.write(data, 0, data.length);
        byte[] bytes = new byte[compressor.size()];
        compressor.copyTo(bytes, 0);
        return bytes;
    }

    static {
        new Byte((byte) 0);
    }
}
