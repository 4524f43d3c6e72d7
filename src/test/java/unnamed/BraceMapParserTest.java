/*
 * Tests parseBraceMap on the {k=v} format. Keys are trimmed, keyless pairs and pairs without "="
 * are dropped, and only the first "=" splits, so rate keeps "2=3". A later exe wins over an
 * earlier one, and blank or null input gives an empty map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The online-parameter format `{k=v} {k2=v2}` that every SDK switch is read from. */
public class BraceMapParserTest {

    @Test
    public void readsPairsSkipsKeylessAndKeepsLastValue() {
        Map expected = new HashMap();
        expected.put("exe", "on");
        expected.put("rate", "2=3");
        assertEquals(expected, BraceMapParser.parseBraceMap(" {exe = off} {=x} {noeq} {rate=2=3}{exe=on} tail"));
        assertEquals(new HashMap(), BraceMapParser.parseBraceMap("  "));
        assertEquals(new HashMap(), BraceMapParser.parseBraceMap(null));
    }
}
