// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.commons.json;

public class JsonParsingException extends RuntimeException {
    public JsonParsingException(String message) {
        super(message);
    }

    public JsonParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
