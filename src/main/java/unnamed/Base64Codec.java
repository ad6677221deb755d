/*
 * Encodes byte ranges to standard Base64 text, written one byte at a time to an OutputStream, and
 * decodes Base64 strings back to bytes. ALPHABET drives encoding and decodeTable, its reverse,
 * drives decoding; the constructor fills decodeTable, so decoding needs a constructed instance.
 * Encoding handles whole 3-byte groups in a loop and pads a 1- or 2-byte tail with '='. Decoding
 * skips newline, carriage return, tab and space, decodes every group but the last in a loop, and
 * passes the final four characters to decodeFinalGroup so that padding is handled in one place.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64Codec
{
    
    public  final byte[] ALPHABET = {(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'};
    public  byte PAD = (byte) '=';
    /**
     * Indexed by character code, so it covers only 7-bit ASCII. Entries for characters outside
     * ALPHABET stay 0, so such characters decode like 'A'.
     */
    public final byte[] decodeTable = new byte[128];

    public final void initDecodeTable()
    {
        for (int i = 0; i < ALPHABET.length; ++i)
        {
            decodeTable[ALPHABET[i]] = (byte) i;
        }
    }
    
    public Base64Codec()
    {
        initDecodeTable();
    }
    
    /**
     * Writes the Base64 form of buf[aOff, aOff+aLen) and returns the number of characters written,
     * always a multiple of 4. For example, aLen 5 gives partial 2 and mainLen 3, so it returns 4 +
     * 4 = 8. An aLen of 0 writes nothing and returns 0.
     */
    public final int encode(byte[] buf, int aOff, int aLen, OutputStream out)
            throws IOException
    {
        int partial = aLen % 3;
        int mainLen = aLen - partial;
        for (int i = aOff; i < aOff + mainLen; i += 3)
        {
            int i1 = buf[i] & 0xff;
            int i2 = buf[i + 1] & 0xff;
            int i3 = buf[i + 2] & 0xff;
            out.write(ALPHABET[(i1 >>> 2) & 0x3f]);
            out.write(ALPHABET[(i1 << 4 | i2 >>> 4) & 0x3f]);
            out.write(ALPHABET[(i2 << 2 | i3 >>> 6) & 0x3f]);
            out.write(ALPHABET[i3 & 0x3f]);
        }
        switch (partial)
        {
            // One leftover byte gives its top 6 bits, then its low 2 bits followed by four zero
            // bits, then two pads. For example, 0x4D gives indexes 19 and 16, which is "TQ==".
            case 1:
            {
                int i1 = buf[aOff + mainLen] & 0xff;
                int i2 = (i1 >>> 2) & 0x3f;
                int i3 = (i1 << 4) & 0x3f;
                out.write(ALPHABET[i2]);
                out.write(ALPHABET[i3]);
                out.write(PAD);
                out.write(PAD);
                break;
            }
            case 2:
            {
                int i1 = buf[aOff + mainLen] & 0xff;
                int i2 = buf[aOff + mainLen + 1] & 0xff;
                int i3 = (i1 >>> 2) & 0x3f;
                int i4 = (i1 << 4 | i2 >>> 4) & 0x3f;
                int i5 = (i2 << 2) & 0x3f;
                out.write(ALPHABET[i3]);
                out.write(ALPHABET[i4]);
                out.write(ALPHABET[i5]);
                out.write(PAD);
            }
        }
        return
                mainLen / 3 * 4 + (partial == 0 ? 0 : 4);
    }
    
    private boolean isWhitespace(char c)
    {
        return (
                (c == '\n')
                        || (c == '\r')
                        || (c == '\t')
                        || (c == ' '));
    }
    
    /**
     * Returns the number of bytes written. Trailing whitespace is trimmed first, so padLen ends at
     * the last non-whitespace character. After trimming, at least four characters must remain, or
     * charAt(padLen - 4) throws. Whitespace between groups and inside them is skipped, but the
     * last four characters are read as they stand.
     */
    public final int decode(String buf, OutputStream out)
            throws IOException
    {
        int off = 0;
        int padLen = buf.length();
        while ((padLen > 0) && isWhitespace(buf.charAt(
                padLen - 1)))
        {
            padLen--;
        }
        // the last group is decoded separately because it may carry padding
        int endBuf = padLen - 4;
        int i = skipWhitespace(buf, off, endBuf);
        int outLen = 0;
        // For example, "TWFu TWE=" has padLen 9 and endBuf 5. The loop reads "TWFu" as "Man" and
        // skips the space, and "TWE=" goes to decodeFinalGroup, which adds 2 bytes for a total of
        // 5.
        while (i < endBuf)
        {
            int i0 = buf.charAt(i++);
            i = skipWhitespace(buf, i, endBuf);
            int i1 = buf.charAt(i++);
            i = skipWhitespace(buf, i, endBuf);
            int i2 = buf.charAt(i++);
            i = skipWhitespace(buf, i, endBuf);
            int i3 = buf.charAt(i++);
            int byte1 = decodeTable[i0];
            int byte2 = decodeTable[i1];
            int byte3 = decodeTable[i2];
            int byte4 = decodeTable[i3];
            // OutputStream.write keeps only the low 8 bits of its argument, so the bits shifted
            // above bit 7 drop out.
            out.write(byte1 << 2 | byte2 >> 4);
            out.write(byte2 << 4 | byte3 >> 2);
            out.write(byte3 << 6 | byte4);
            outLen += 3;
            i = skipWhitespace(buf, i, endBuf);
        }
        outLen += decodeFinalGroup(out, buf.charAt(
                padLen - 4), buf.charAt(padLen - 3), buf.charAt(
                padLen - 2), buf.charAt(padLen - 1));
        return outLen;
    }
    
    /**
     * Chooses the byte count by where padding sits: '=' in third place gives 1 byte, '=' only in
     * fourth place gives 2, and no padding gives 3. The count is added to decode's total.
     */
    private int decodeFinalGroup(OutputStream out, char i0, char i1, char i2, char i3)
            throws IOException
    {
        if (i2 == PAD)
        {
            int byte1 = decodeTable[i0];
            int byte2 = decodeTable[i1];
            out.write(byte1 << 2 | byte2 >> 4);
            return 1;
        }
        else if (i3 == PAD)
        {
            int byte1 = decodeTable[i0];
            int byte2 = decodeTable[i1];
            int byte3 = decodeTable[i2];
            out.write(byte1 << 2 | byte2 >> 4);
            out.write(byte2 << 4 | byte3 >> 2);
            return 2;
        }
        else
        {
            int byte1 = decodeTable[i0];
            int byte2 = decodeTable[i1];
            int byte3 = decodeTable[i2];
            int byte4 = decodeTable[i3];
            out.write(byte1 << 2 | byte2 >> 4);
            out.write(byte2 << 4 | byte3 >> 2);
            out.write(byte3 << 6 | byte4);
            return 3;
        }
    }
    
    private int skipWhitespace(String buf, int off, int endBuf)
    {
        int i = off;
        while ((i < endBuf) && isWhitespace(buf.charAt(i)))
        {
            i++;
        }
        return
                i;
    }
    
}
