/*
 * Unchecked error for a failed MicroStrategy API call; the status-and-body constructor stores both
 * and appends them to the message, while the other two leave status 0 and body null.
 */
package almero.connector.microstrategy.client;

public class MicroStrategyApiException extends RuntimeException {
    /**
     * The HTTP status of the answer and its body; 0 and null when no answer came.
     */
    private final int status;
    private final String body;

    public MicroStrategyApiException(String message) {
        super(message);
        this.status = 0;
        this.body = null;
    }

    public MicroStrategyApiException(String message, int status, String body) {
        // For example, message "Login", status 401 and body "denied" give "Login answered 401:
        // denied".
        super(message + " answered " + status + ": " + body);
        this.status = status;
        this.body = body;
    }

    public MicroStrategyApiException(String message, Throwable cause) {
        super(message, cause);
        this.status = 0;
        this.body = null;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
