package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes packets to an output stream.
 */
public final class StreamWriterTask implements Runnable {
	
	/**
	 * Does nothing; messages are written on the caller's thread through writeMessage.
	 */
	public final void run() {

	}
	
	private OutputStream stream = null;
	
	public StreamWriterTask(OutputStream outstream) {
		stream = outstream;
	}
	
	/** 
	 * Writes a message to the underlying transport stream
	 * @param message
	 * @throws IOException
	 */
	public final void writeMessage(Packet message) throws IOException {
		String text = message.toXml();
		try
		{
			// After close the stream is null and messages are silently dropped.
			if (stream != null)
			{
				stream.write(text.getBytes("UTF-8"));
				// Flushed per message so each packet leaves at once.
				stream.flush();
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
	}

	/** 
	 * Closes the stream and drops the reference to it
	 * @throws IOException
	 */
	public final void close() throws IOException {
		// Calling close again is a no-op.
		if (stream != null)
		{
			stream.close();
			stream = null;
		}
	}
}
