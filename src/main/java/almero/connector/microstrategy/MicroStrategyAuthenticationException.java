/*
 * Unchecked exception for authentication failures against MicroStrategy, optionally carrying the
 * underlying cause.
 */
package almero.connector.microstrategy;

public class MicroStrategyAuthenticationException extends RuntimeException {
    public MicroStrategyAuthenticationException(String message) {
        super(message);
    }

    public MicroStrategyAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
