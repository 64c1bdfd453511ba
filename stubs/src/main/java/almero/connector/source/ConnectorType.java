// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

public record ConnectorType(String name) {
    public static ConnectorType visualization() {
        return new ConnectorType("visualization");
    }
}
