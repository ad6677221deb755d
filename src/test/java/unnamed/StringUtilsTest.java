/*
 * Checks right-to-left detection when the only right-to-left letter comes last.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void aTextEndingInItsFirstRightToLeftLetterIsRightToLeft() {
        assertTrue(StringUtils.containsRtl("1 \u05d0"));
    }
}
