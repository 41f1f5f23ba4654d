/*
 * Tests MessageFormatter.format: it fills arguments in the US locale (1.5 becomes "1.50"), returns
 * a pattern unchanged without arguments, and gives an empty string for a null pattern or an
 * argument that does not fit.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFormatterTest {
    @Test
    public void formatsWithArgumentsInUsLocaleAndKeepsPlainMessages() {
        assertEquals("n=3 r=1.50", MessageFormatter.format("n=%d r=%.2f", 3, 1.5));
        assertEquals("plain", MessageFormatter.format("plain"));
        // The cast passes null as the argument array itself, not as one null argument.
        assertEquals("plain %d", MessageFormatter.format("plain %d", (Object[]) null));
        assertEquals("", MessageFormatter.format(null, 1));
    }

    @Test
    public void aPatternThatCannotBeFormattedGivesAnEmptyMessage() {
        assertEquals("", MessageFormatter.format("%d", "text"));
    }
}
