/*
 * Pulls XML tokens from a byte stream one per nextToken call, leaving the event type, tag name,
 * text and attributes in fields until the next call. It reads one byte at a time, keeps one byte
 * of lookahead in currentChar, and decodes entity references, attribute values and CDATA sections
 * along the way. Every read polls the reader passed in, so stopping it makes the next read throw
 * IOException. Names and text are gathered as one byte per char and then reinterpreted as UTF-8.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class XmlTokenizer
{
    /**
     * True from a '<' until a start tag's attributes are read; a start tag ending in '/' keeps it
     * true so the next call reports the '>' as an end tag.
     */
    public boolean inTag;
    // 1 end of stream, 2 start tag, 3 end tag, 4 text
    public int eventType;
    public String tagName;
    public String text;
    /**
     * One byte of lookahead: the byte after the last one consumed, or the '<' that ended a text
     * token.
     */
    private int currentChar;
    private final InputStream input;
    private XmlStreamReader reader;
    private final Hashtable attributes;
    
    public XmlTokenizer(final InputStream input, final XmlStreamReader reader) throws ParseException {
        this.eventType = 0;
        this.attributes = new Hashtable();
        this.input = input;
        this.inTag = false;
        this.reader = reader;
    }
    
    private int readChar() throws IOException {
        // Once the reader stops running, or the stream ends, this throws, which ends the reader's
        // loop.
        int read = -1;
        if (this.reader.running) {
            read = this.input.read();
        }
        if (read == -1) {
            throw new IOException("end of stream");
        }
        return read;
    }
    
    public final int nextToken() throws IOException, ParseException {
        // Text ends on the '<' of the tag after it; that '<' starts this token.
        if (this.currentChar != 60) {
            this.currentChar = this.readChar();
        }
        // Whitespace before any token is dropped, so text tokens never begin with it.
        if (this.currentChar <= 32) {
            this.skipWhitespace();
        }
        if (this.currentChar != -1) {
            // A '/' outside a tag also starts a token here; it is read as text up to the next '<'
            // and leaves inTag true.
            if (this.currentChar == 60 || (this.currentChar == 47 && !this.inTag)) {
                this.inTag = true;
                this.tagName = null;
                this.text = null;
                this.attributes.clear();
                if (this.currentChar != 60) {
                    this.tagName = null;
                    this.attributes.clear();
                    this.eventType = 4;
                    this.text = this.readToken(60, 0);
                    return this.eventType;
                }
                this.currentChar = this.readChar();
                switch (this.currentChar) {
                    // Closing tag: the name runs to '>', which stays current and is stepped over
                    // by the next call.
                    case 47: {
                        this.eventType = 3;
                        this.currentChar = this.input.read();
                        this.tagName = this.readToken(62, 0);
                        break;
                    }
                    case 63:
                    case 33: {
                        // skipDeclaration ends by calling nextToken, so eventType already reflects
                        // the following token; a CDATA section is itself the text token.
                        this.skipDeclaration();
                        break;
                    }
                    // Start tag: the name stops at a space, '>' or '/', and each space after it
                    // starts one attribute.
                    default: {
                        this.eventType = 2;
                        this.tagName = this.readToken(32, 2);
                        while (this.currentChar == 32) {
                            this.readAttribute();
                        }
                        if (this.currentChar != 47) {
                            this.inTag = false;
                            break;
                        }
                        break;
                    }
                }
            }
            else if (this.currentChar == 62 && this.inTag) {
                // Ends a self-closing element with the start tag's name still set: "<a/>" gives a
                // start and then an end, both named "a".
                this.eventType = 3;
                this.inTag = false;
            }
            else {
                // Any other byte starts a text run that ends before the next '<', which stays
                // current for the following call.
                this.tagName = null;
                this.attributes.clear();
                this.eventType = 4;
                this.text = this.readToken(60, 0);
            }
            return this.eventType;
        }
        // currentChar is -1 only after one of the direct stream reads, since readChar throws
        // instead.
        this.eventType = 1;
        return this.eventType;
    }
    
    /**
     * Every byte at or below 32, space and control codes, counts as whitespace.
     */
    private void skipWhitespace() throws ParseException, IOException {
        while (this.currentChar <= 32 && this.currentChar != -1) {
            this.currentChar = this.readChar();
        }
    }
    
    /**
     * Reads an attribute value up to the closing quote byte, decoding references; leading
     * whitespace is dropped and the quote stays current.
     */
    private String readTextUntil(final int terminator) throws ParseException, IOException {
        final StringBuffer buffer = new StringBuffer();
        this.skipWhitespace();
        while (this.currentChar != terminator) {
            if ((char)this.currentChar == '&') {
                this.readEntity(buffer);
            }
            else {
                buffer.append((char)this.currentChar);
                this.currentChar = this.readChar();
            }
        }
        // Each char holds one raw byte from read(). Re-encoding as ISO-8859-1 gives those bytes
        // back, and decoding them as UTF-8 rebuilds multi-byte characters.
        return new String(buffer.toString().getBytes("ISO-8859-1"), "UTF-8");
    }
    
    /**
     * Appends what the reference stands for to out. Recognizes amp, quot, apos, lt, gt and numeric
     * references, decimal or hex. On success it skips the ';' and loads the next char, so "&lt;x"
     * leaves 'x' current.
     */
    private boolean readEntity(final StringBuffer out) throws IOException {
        final StringBuffer buffer = new StringBuffer();
        int consumed = 0;
        boolean decoded = false;
        this.currentChar = this.readChar();
        final char first = (char)this.currentChar;
        buffer.append((char)this.currentChar);
        this.currentChar = this.readChar();
        buffer.append((char)this.currentChar);
        // Names starting with a, q or # take three chars and q a fourth, so "amp", "quot" and
        // "apo" compare whole, while "lt" and "gt" take two.
        if (first == 'a' || first == 'q' || first == '#') {
            this.currentChar = this.readChar();
            buffer.append((char)this.currentChar);
        }
        if (first == 'q') {
            this.currentChar = this.readChar();
            buffer.append((char)this.currentChar);
        }
        // After a match the next read returns the ';' and the one after loads the following byte.
        if (buffer.toString().equals("amp")) {
            out.append('&');
            this.currentChar = this.readChar();
            this.currentChar = this.readChar();
            decoded = true;
        }
        else if (buffer.toString().equals("quot")) {
            out.append('\"');
            this.currentChar = this.readChar();
            this.currentChar = this.readChar();
            decoded = true;
        }
        else if (first == '#') {
            // The character goes in as its UTF-8 bytes, one per char, like the raw bytes around it.
            while (this.currentChar != ';') {
                this.currentChar = this.readChar();
                buffer.append((char)this.currentChar);
            }
            // For "&#x41;" the buffer holds "#x41;", so digits is "x41", code is 65, and one byte
            // is appended.
            final String digits = buffer.toString().substring(1, buffer.length() - 1);
            final int code = digits.charAt(0) == 'x' ? Integer.parseInt(digits.substring(1), 16)
                    : Integer.parseInt(digits);
            // Code points above 0xFFFF become a high and low surrogate pair before encoding.
            final byte[] bytes = (code < 0x10000 ? String.valueOf((char)code) : new String(new char[] {
                    (char)(0xD7C0 + (code >> 10)), (char)(0xDC00 + (code & 0x3FF))})).getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                out.append((char)(bytes[i] & 0xFF));
            }
            this.currentChar = this.readChar();
            decoded = true;
        }
        else if (buffer.toString().equals("apo")) {
            this.currentChar = this.readChar();
            buffer.append((char)this.currentChar);
            if ((char)this.currentChar == 's') {
                out.append('\'');
                this.currentChar = this.readChar();
                this.currentChar = this.readChar();
                decoded = true;
            }
        }
        else if (buffer.toString().equals("lt")) {
            out.append('<');
            this.currentChar = this.readChar();
            this.currentChar = this.readChar();
            decoded = true;
        }
        else if (buffer.toString().equals("gt")) {
            out.append('>');
            this.currentChar = this.readChar();
            this.currentChar = this.readChar();
            decoded = true;
        }
        // An unrecognized name is kept as read and returns false; its last character stays current.
        if (!decoded) {
            // Drops the last char read, which stays current for the caller's loop, so "&nbsp;"
            // comes through as written.
            out.append('&').append(buffer.toString().substring(0, buffer.length() - 1));
        }
        buffer.delete(0, buffer.length());
        return decoded;
    }
    
    /**
     * Mode 2 reads a tag name up to the terminator, '>' or '/'; mode 0 reads text up to the
     * terminator or '>'; any other mode reads a name like mode 2 but gives null when it collected
     * nothing.
     */
    private String readToken(final int terminator, final int mode) throws ParseException, IOException {
        final StringBuffer buffer = new StringBuffer();
        this.skipWhitespace();
        if (mode == 2) {
            while (this.currentChar != terminator && this.currentChar != 62 && this.currentChar != 47) {
                if ((char)this.currentChar == '&') {
                    this.readEntity(buffer);
                }
                else {
                    buffer.append((char)this.currentChar);
                    this.currentChar = this.readChar();
                }
            }
            return new String(buffer.toString().getBytes("ISO-8859-1"), "UTF-8");
        }
        // A '>' inside text also ends a text token.
        if (mode == 0) {
            while (this.currentChar != terminator && this.currentChar != 62) {
                if ((char)this.currentChar == '&') {
                    this.readEntity(buffer);
                }
                else {
                    buffer.append((char)this.currentChar);
                    this.currentChar = this.readChar();
                }
            }
            return new String(buffer.toString().getBytes("ISO-8859-1"), "UTF-8");
        }
        // length starts at 1 and grows with each appended byte or decoded reference, so 1 at the
        // end means an empty name.
        int length = 1;
        while (this.currentChar != terminator && this.currentChar != 62 && this.currentChar != 47) {
            if ((char)this.currentChar == '&') {
                if (this.readEntity(buffer)) {
                    ++length;
                }
            }
            else {
                buffer.append((char)this.currentChar);
                this.currentChar = this.readChar();
                ++length;
            }
        }
        if (length == 1) {
            return null;
        }
        return new String(buffer.toString().getBytes("ISO-8859-1"), "UTF-8");
    }
    
    private void skipDeclaration() throws ParseException, IOException {
        // Skips a processing instruction or declaration up to its '>' and then reads the next
        // token.
        while (this.currentChar != 62) {
            final int previousChar = this.currentChar;
            this.currentChar = this.readChar();
            // Only "![" starts a bracketed section, a CDATA section. Its name is read up to '[', and
            // its content, up to "]]>", is the text token.
            if (previousChar != 33 || this.currentChar != 91) {
                continue;
            }
            this.currentChar = this.readChar();
            // Steps over the section name, such as "CDATA", up to the '[' that opens the content.
            this.readToken(91, 0);
            final StringBuffer content = new StringBuffer();
            // Content is read raw, with no reference decoding, until it ends in "]]>", which is
            // then cut off.
            while (!content.toString().endsWith("]]>")) {
                content.append((char)this.readChar());
            }
            this.inTag = false;
            this.eventType = 4;
            this.text = new String(content.toString().substring(0, content.length() - 3).getBytes("ISO-8859-1"),
                    "UTF-8");
            return;
        }
        this.nextToken();
    }
    
    /**
     * The byte after '=' is taken as the quote and the value runs to the same byte, so "x='1'"
     * stores x as "1" and leaves the byte after the closing quote current; an empty name stores
     * nothing.
     */
    private void readAttribute() throws ParseException, IOException {
        this.skipWhitespace();
        final String attributeName = this.readToken(61, 1);
        final String[] pair = new String[2];
        if (attributeName != null) {
            final int quote = this.input.read();
            pair[0] = attributeName;
            this.currentChar = this.input.read();
            pair[1] = this.readTextUntil(quote);
            this.currentChar = this.input.read();
            this.attributes.put(attributeName, pair[1]);
        }
    }
    
    /**
     * Null for a name not on the current start tag; the table is cleared at each new tag or text
     * token.
     */
    public final String getAttribute(final String name) {
        return (String)this.attributes.get(name);
    }
}
