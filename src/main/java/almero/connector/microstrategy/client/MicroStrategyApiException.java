package almero.connector.microstrategy.client;

/**
 * Unchecked, so no throws clauses are needed along the call chain.
 */
public class MicroStrategyApiException extends RuntimeException {
    public MicroStrategyApiException(String message) {
        super(message);
    }

    public MicroStrategyApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
