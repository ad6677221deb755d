/*
 * Converts a byte array to a String by passing it through IdentityDecoder into an in-memory
 * stream; an IOException from decoding is logged and the stream's current contents are still
 * returned.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ByteStrings {

    static {
        new Byte((byte)0);
    }

    private ByteStrings()
    {
    }

    public static final String bytesToString(byte[] input)
    {
        ByteArrayOutputStream stringStream = new ByteArrayOutputStream();

        try {
            IdentityDecoder.decode(input, stringStream);
        }
        catch (IOException e) {
            DebugLog.logException(e);
        }

        return stringStream.toString();
    }
}
