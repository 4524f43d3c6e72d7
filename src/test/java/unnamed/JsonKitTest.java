/*
 * Tests JsonParser. Well-formed input must come back as Maps, Lists, Strings, Long integers,
 * Doubles for fractions or exponents, Booleans and null. Broken input must throw
 * JsonParseException carrying an errorType and a character position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The own JSON kit: JsonLexer + JsonParser on good and broken input. */
public class JsonKitTest {

    @Test
    public void parsesNestedValuesEscapesAndNumbers() throws Exception {
        Map root = (Map) new JsonParser().parse(
                " {\"Puzzle\":[{\"name\":\"A \\\"q\\\" \\u00e9\\n\\/\",\"n\":-12,\"f\":1.5e2,\"ok\":true,\"no\":false,\"x\":null}],\r\n\"e\":{},\"l\":[[],1]}", null);
        Map app = (Map) ((List) root.get("Puzzle")).get(0);
        assertEquals("A \"q\" \u00e9\n/", app.get("name"));
        assertEquals(-12L, app.get("n"));
        assertEquals(150.0, app.get("f"));
        assertEquals(Boolean.TRUE, app.get("ok"));
        assertEquals(Boolean.FALSE, app.get("no"));
        assertNull(app.get("x"));
        assertEquals(6, app.size());
        assertEquals(0, ((Map) root.get("e")).size());
        // Compared by List equality, so the inner empty array, a JsonArray, must equal an empty
        // list, and 1 must come back as a Long.
        assertEquals(Arrays.asList(new JsonArray(), 1L), root.get("l"));
        assertEquals("str", new JsonParser().parse("\"str\"", null));
    }

    @Test
    public void brokenInputThrowsWithTypeAndPosition() {
        String[] broken = {"{\"a\":}", "[1:2]", "[1,2", "{\"a\":1}}", "{1:2}", "", "\"open", "tru", "01", "{\"a\":\"\\x\"}", "[1]x"};
        // Parallel arrays: entry i of types and positions is the expected errorType and position
        // for broken[i].
        int[] types = {1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0};
        // Positions are 0-based character offsets; for {"a":} the error is at 5, the closing brace
        // where a value was due, and for "[1,2" and "\"open" it is the input length, 4 and 5.
        int[] positions = {5, 2, 4, 7, 1, 0, 5, 0, 0, 8, 3};
        for (int i = 0; i < broken.length; i++) {
            try {
                new JsonParser().parse(broken[i], null);
                fail("parsed " + broken[i]);
            } catch (JsonParseException e) {
                assertEquals(broken[i], types[i], e.errorType);
                assertEquals(broken[i], positions[i], e.position);
            }
        }
    }
}
