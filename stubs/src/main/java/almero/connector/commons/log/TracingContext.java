// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.commons.log;

/** Ties log entries to the connection they were written for. */
public record TracingContext(String connectionCode) {
    public static TracingContext newConnector(String connectionCode) {
        return new TracingContext(connectionCode);
    }
}
