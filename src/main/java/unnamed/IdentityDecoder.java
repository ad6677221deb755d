/*
 * A class with no instances whose one static method writes the input bytes to the stream
 * unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class IdentityDecoder {

    private IdentityDecoder() {
    }

    /**
     * Passes the bytes through unchanged.
     */
    public static final void decode(byte[] input, OutputStream out) throws IOException {
        out.write(input);
    }
}
