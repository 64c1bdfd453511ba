// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.math.BigDecimal;
import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;

public record NumberSourceConnectionConfigurationProperty(UUID id, ConfigPropertyKey key, String label, boolean required)
        implements SourceConnectionConfigurationProperty<BigDecimal> {
    @Override
    public BigDecimal parse(String value) {
        return new BigDecimal(value.trim());
    }
}
