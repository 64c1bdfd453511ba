// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;

public record StringSourceConnectionConfigurationProperty(UUID id, ConfigPropertyKey key, String label, boolean required)
        implements SourceConnectionConfigurationProperty<String> {
    @Override
    public String parse(String value) {
        return value;
    }
}
