// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

public record ConnectorId(String id) {
}
