package unnamed;

/**
 * Base class that buffers message bytes into blocks for a message digest.
 * Subclasses implement the digest algorithm itself.
 *
 * 1) Feed the message with update() or updateRange(). Whenever a full block
 * of data is buffered, processBlock() is called with it. 2) When the whole
 * message has been fed, call finish() to pad out the block and process any
 * remaining data; this calls processLength() with the message length in bits
 * and then processFinal(). 3) To process another message, call reset() and
 * start over again at step (1).
 */
public abstract class BlockDigest
{

    /**
     * Holds a partial block. Between calls, bufferLength is always less than buffer.length.
     */
    private byte[]              buffer;
    private int                 bufferLength;

    private long                totalBytes;

    public BlockDigest()
    {
        // The block size is the length of this buffer, 4 bytes.
        this.buffer = new byte[4];
        this.bufferLength = 0;
    }

    /**
     * Processes one block of data starting at inOffset.
     */
    public abstract void processBlock(byte[] inBuffer, int inOffset);


    public abstract void processLength(long inMessageLength);


    public abstract void processFinal();


    /**
     * Send a single byte to the message digester for processing.
     */
    public final void update(byte inByte)
    {
        // processBlock runs as soon as the buffer fills, so a full buffer is never left pending.
        this.buffer[this.bufferLength++] = inByte;

        if (this.bufferLength == this.buffer.length) {
            processBlock(this.buffer, 0);
            this.bufferLength = 0;
        }

        this.totalBytes++;
    }


    /**
     * Send a range of bytes to the message digester for adding to the current
     * message.
     *
     * @param   inBuffer    The buffer containing the message to add
     * @param   inOffset    Offset into the buffer of the message
     * @param   inLength    Number of bytes to add to the message
     */
    public final void updateRange(byte[] inBuffer, int inOffset, int inLength)
    {
        // First tops up a partly filled buffer byte by byte, so later blocks taken straight from
        // inBuffer stay block-aligned.
        while ((this.bufferLength != 0) && (inLength > 0)) {
            update(inBuffer[inOffset]);
            inOffset++;
            inLength--;
        }

        // Whole blocks go to processBlock from the caller's array with no copy. Strict > leaves at
        // least one byte for update.
        while (inLength > this.buffer.length) {
            processBlock(inBuffer, inOffset);
            inOffset += this.buffer.length;
            inLength -= this.buffer.length;

            // These bytes bypassed update, so they are counted here.
            this.totalBytes += this.buffer.length;
        }

        while (inLength > 0) {
            update(inBuffer[inOffset]);
            inOffset++;
            inLength--;
        }
    }


    /**
     * Kill the message digest and reset to initial conditions.
     */
    public void reset()
    {
        // Subclass digest state is not touched here; only the buffering is reset.
        this.totalBytes = 0;
        this.bufferLength = 0;

        for (int i = 0; i < this.buffer.length; i++) {
            this.buffer[i] = 0;
        }
    }


    /**
     * Pad out the last block and complete all remaining processing.
     */
    public final void finish()
    {
        // Captured before padding so the pad bytes are not counted. Example: 5 bytes gives 40.
        long bitLength = this.totalBytes << 3;

        // 0x80 then zeros fill to the next block edge. For 5 bytes: one byte buffered, plus 0x80
        // and two zeros. A block-aligned message gets a whole extra block.
        update((byte)0x80);

        while (this.bufferLength != 0) {
            update((byte)0x00);
        }

        // The buffer is empty here, so processLength and processFinal see only full blocks.
        processLength(bitLength);
        processFinal();
    }

}
