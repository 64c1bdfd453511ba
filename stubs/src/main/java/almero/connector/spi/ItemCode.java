// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.spi;

public record ItemCode(String code) {
    public static ItemCode visualizationCode() {
        return new ItemCode("visualization");
    }
}
