/*
 * Unchecked exception for JSON parse failures, built from a message, a cause, or both.
 */
package json;

public class JsonParseException extends RuntimeException {

    public JsonParseException(Throwable throwable) {
        super(throwable);
    }

    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }

}
