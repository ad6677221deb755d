package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamUtil2 {

    private StreamUtil2() {
    }

    /**
     * Passes the bytes through unchanged.
     */
    public static final void decode(byte[] input, OutputStream out) throws IOException {
        out.write(input);
    }
}
