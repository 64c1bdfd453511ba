// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.config;

/** The key under which a setting's value is stored. */
public record ConfigPropertyKey(String key) {
    public static ConfigPropertyKey of(String key) {
        return new ConfigPropertyKey(key);
    }
}
