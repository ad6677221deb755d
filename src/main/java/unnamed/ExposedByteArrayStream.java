/*
 * Gives direct access to the inherited backing array and byte count; only the first getCount()
 * bytes of getBuffer() hold written data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Byte stream that exposes the internal buffer.
 */
public final class ExposedByteArrayStream extends ByteArrayOutputStream {

	public ExposedByteArrayStream() {
	}

	public ExposedByteArrayStream(int capacity) {
		super(capacity);
	}

	public final byte[] getBuffer() {
		return buf;
	}

	public final int getCount() {
		return count;
	}
}
