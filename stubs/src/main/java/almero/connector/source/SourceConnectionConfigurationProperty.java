// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;

/** A setting of the connection form; parse turns its stored text into the property's type. */
public interface SourceConnectionConfigurationProperty<T> {
    UUID id();

    ConfigPropertyKey key();

    String label();

    boolean required();

    T parse(String value);

    static NumberSourceConnectionConfigurationProperty number(UUID id, ConfigPropertyKey key, String label) {
        return new NumberSourceConnectionConfigurationProperty(id, key, label, false);
    }

    static StringSourceConnectionConfigurationProperty string(UUID id, ConfigPropertyKey key, String label) {
        return new StringSourceConnectionConfigurationProperty(id, key, label, false);
    }
}
