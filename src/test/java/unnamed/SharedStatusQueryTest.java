/*
 * Checks that a set request left without a show still carries the default show in its body.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The shared-status set request the client sends. */
public class SharedStatusQueryTest {
    @Test
    public void setWithoutShowSendsTheAvailableShow() {
        SharedStatusQuery query = new SharedStatusQuery();
        query.type = IqType.SET;
        String body = query.getBody();
        assertTrue(body, body.indexOf("<show>default</show>") >= 0);
    }
}
