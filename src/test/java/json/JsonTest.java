/*
 * Tests a JSON element model whose adapter reads and writes Gson's stream JsonReader and
 * JsonWriter. It checks that equality and hash codes agree across number types, that objects print
 * to text and parse back, and that a wrapping adapter lets null through.
 */
package json;

import static org.junit.Assert.*;

import com.google.gson.stream.*;
import java.io.*;
import org.junit.Test;

public class JsonTest {
    private static JsonElement parse(String s) throws IOException {
        return TypeAdapters.JSON_ELEMENT.read(new JsonReader(new StringReader(s)));
    }

    /**
     * Checking hashCode as well means each equal pair also keeps the equals/hashCode contract that
     * hash-based collections rely on.
     */
    private static void same(Object a, Object b) {
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }

    @Test
    public void equalityAcrossNumberTypes() throws IOException {
        same(new JsonPrimitive(1), new JsonPrimitive(1L));
        // Numbers compare by value, whatever their boxed type: double 1.0 matches int 1, and a
        // double NaN matches a float NaN.
        same(new JsonPrimitive(1.0), new JsonPrimitive(1));
        same(new JsonPrimitive(Double.NaN), new JsonPrimitive(Float.NaN));
        assertNotEquals(new JsonPrimitive("1"), new JsonPrimitive(1));
        same(new JsonNull(), JsonNull.INSTANCE);
    }

    @Test
    public void objectTextRoundTrip() throws IOException {
        JsonObject o = new JsonObject();
        o.members.put("s", new JsonPrimitive("x"));
        o.members.put("n", new JsonPrimitive(1));
        o.members.put("b", new JsonPrimitive(true));
        o.members.put("z", JsonNull.INSTANCE);
        assertEquals("{\"s\":\"x\",\"n\":1,\"b\":true,\"z\":null}", o.toString());
        // Equality ignores member order, while toString above keeps insertion order; the parsed
        // 1.0 equals the stored 1.
        same(o, parse("{\"z\":null,\"b\":true,\"n\":1.0,\"s\":\"x\"}"));
        assertNotEquals(o, parse("{\"s\":\"x\"}"));
        // The element adapter must reject a top-level array here with JsonParseException.
        assertThrows(JsonParseException.class, () -> parse("[1]"));
    }

    @Test
    public void nullSafeAdapter() throws IOException {
        NullSafeTypeAdapter adapter = new NullSafeTypeAdapter(TypeAdapters.JSON_ELEMENT);
        JsonReader in = new JsonReader(new StringReader("[null,2]"));
        in.beginArray();
        // The reader is already inside the array, so each read takes one element; the JSON null
        // comes back as Java null, not as JsonNull.
        assertNull(adapter.read(in));
        assertEquals(new JsonPrimitive(2), adapter.read(in));
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), null);
        assertEquals("null", out.toString());
    }
}
