package almero.connector.microstrategy.client;

/**
 * Unchecked wrapper for Jackson serialization failures.
 */
public class JsonSerializationException extends RuntimeException {
    /**
     * Keeps the Jackson exception as the cause.
     */
    public JsonSerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
