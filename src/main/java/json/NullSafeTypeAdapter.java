/*
 * Wraps another adapter so JSON null is handled here: a null token reads as null and a null value
 * writes as JSON null, so only non-null input reaches the delegate.
 */
package json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullSafeTypeAdapter extends TypeAdapter<Object>{
    public final TypeAdapter delegate;


    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            // Consumes the token so the reader moves past it.
            jsonReader.nextNull();
            return null;
        }

        return delegate.read(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }

        delegate.write(jsonWriter, value);
    }
}
