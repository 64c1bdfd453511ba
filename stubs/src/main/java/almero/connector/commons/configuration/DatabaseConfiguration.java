// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.commons.configuration;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.source.SourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public final class DatabaseConfiguration {
    private DatabaseConfiguration() {
    }

    public static final StringSourceConnectionConfigurationProperty MULTI_CATALOG_ENABLED = SourceConnectionConfigurationProperty.string(
            UUID.fromString("5b0f8a3e-2c1d-4e7a-9b6f-0d3c2a1e4f58"),
            ConfigPropertyKey.of("multi_catalog_enabled"),
            "Multi-catalog Enabled");
}
