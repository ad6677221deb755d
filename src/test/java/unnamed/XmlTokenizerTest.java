package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The tokens the reader sees for plain elements: start tag, text (with references or CDATA) and
 * end tag.
 */
public class XmlTokenizerTest {
    /** The first n tokens, each as its type and its name or text, e.g. "2a 4x 3a". */
    static String tokens(String xml, int n) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        XmlStreamReader reader = new XmlStreamReader(in, null);
        reader.running = true;
        XmlTokenizer tokenizer = new XmlTokenizer(in, reader);
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < n; i++) {
            int type = tokenizer.nextToken();
            out.append(i == 0 ? "" : " ").append(type).append(type == 4 ? tokenizer.text : tokenizer.tagName);
        }
        return out.toString();
    }

    @Test
    public void textThenEndTag() throws Exception {
        assertEquals("2a 4x 3a", tokens("<a>x</a>", 3));
    }

    @Test
    public void numericAndUnknownReferences() throws Exception {
        assertEquals("2a 4caf\u00e9 A&nbsp;", tokens("<a>caf&#233; &#x41;&nbsp;</a>", 2));
    }

    @Test
    public void cdataSection() throws Exception {
        assertEquals("2a 4x<y 3a", tokens("<a><![CDATA[x<y]]></a>", 3));
    }
}
