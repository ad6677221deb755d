/*
 * Hand-builds an uncompressed image, lets RawImage read it and write its stored form, then reads
 * that stored form again from a stream that returns at most one byte per bulk read. The test
 * passes only if rewriting gives exactly the same bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** RawImage: the stored (compressed) form read back. */
public class RawImageTest {
    /** A stream that hands out one byte per read still yields the whole image. */
    @Test
    public void readsCompressedImageFromAStreamGivingOneByteAtATime() throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(raw);
        out.writeInt(1); // uncompressed: width, height, pixels
        // Width 2 and height 1 make two pixels, matching the two ARGB values written next.
        out.writeInt(2);
        out.writeInt(1);
        out.writeInt(0xFFFF0000);
        out.writeInt(0xFF00FF00);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        RawImage.read(new DataInputStream(new ByteArrayInputStream(raw.toByteArray()))).write(new DataOutputStream(stored));

        ByteArrayInputStream oneByteAtATime = new ByteArrayInputStream(stored.toByteArray()) {
            // Capping len at 1 turns every bulk read into a short read. DataInputStream.readFully
            // loops over such reads, while a single read(byte[]) call gets just one byte.
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        RawImage.read(new DataInputStream(oneByteAtATime)).write(new DataOutputStream(again));
        assertArrayEquals(stored.toByteArray(), again.toByteArray());
    }
}
