/*
 * Holds one Gson TypeAdapter that maps between the JSON token stream and this package's JsonNull,
 * JsonPrimitive and JsonObject classes. Reading walks the tokens recursively and builds a member
 * collection for each object; writing walks the tree back out in the order its members iterate.
 */
package json;

import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Adapters for this package's own element tree.
 */
public final class TypeAdapters {

    /**
     * Writes and reads JsonNull, JsonPrimitive and JsonObject. A Java null is written as JSON null;
     * numbers are read lazily, so their text is kept as given.
     */
    public static final TypeAdapter<JsonElement> JSON_ELEMENT = new TypeAdapter<JsonElement>() {
        @Override
        public JsonElement read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case STRING:
                    return new JsonPrimitive(in.nextString());
                case NUMBER:
                    // The number's text is kept, so 1.50 reads in and writes back out as 1.50
                    // rather than as a parsed double.
                    return new JsonPrimitive(new LazilyParsedNumber(in.nextString()));
                case BOOLEAN:
                    return new JsonPrimitive(in.nextBoolean());
                case NULL:
                    in.nextNull();
                    return JsonNull.INSTANCE;
                case BEGIN_OBJECT:
                    JsonObject object = new JsonObject();
                    in.beginObject();
                    while (in.hasNext()) {
                        // Each member value is read by a recursive call, so nested objects of any
                        // depth become nested JsonObjects.
                        object.members.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return object;
                default:
                    // The tree has no array type, so an array cannot be read into it.
                    throw new JsonParseException("Unexpected token " + token + " at " + in.getPath());
            }
        }

        @Override
        public void write(JsonWriter out, JsonElement value) throws IOException {
            if (value == null || value instanceof JsonNull) {
                out.nullValue();
            } else if (value instanceof JsonPrimitive) {
                Object primitive = ((JsonPrimitive) value).value;
                if (primitive instanceof Number) {
                    out.value((Number) primitive);
                } else if (primitive instanceof Boolean) {
                    // Unboxing picks the primitive value(boolean) overload, which writes true or
                    // false.
                    out.value((boolean) (Boolean) primitive);
                } else {
                    // Any other primitive value, such as a string, is written in its string form.
                    out.value(((JsonPrimitive) value).getAsString());
                }
            } else if (value instanceof JsonObject) {
                out.beginObject();
                for (Map.Entry<String, JsonElement> member : ((JsonObject) value).members.entrySet()) {
                    out.name(member.getKey());
                    // Recursion writes nested objects; a null member value goes through the first
                    // branch and is written as null.
                    write(out, member.getValue());
                }
                out.endObject();
            } else {
                // Reached only for a JsonElement subclass other than the three above; value cannot
                // be null here because null was handled first.
                throw new IllegalArgumentException("Couldn't write " + value.getClass());
            }
        }
    };
}
