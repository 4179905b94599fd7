package json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Converts one value of type T between its object form and a JSON stream.
 */
public abstract class TypeAdapter<T> {

    public abstract T read(JsonReader jsonReader) throws MalformedURLException, UnknownHostException, MalformedJsonException;

    public abstract void write(JsonWriter jsonWriter, T t) throws IOException;

}
