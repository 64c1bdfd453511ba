// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.jdk;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.source.ConnectorId;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourcePropertyForm;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.UrlSourceTechnicalMetadata;
import almero.connector.spi.SourceConnectorConfiguration;

public final class ConnectorBuilders {
    private ConnectorBuilders() {
    }

    public static SourceConnectorConfiguration.SourceConnectorConfigurationBuilder sourceConnectorConfiguration(ConnectorId id) {
        return SourceConnectorConfiguration.builder().connectorId(id);
    }

    public static SourcePropertyForm.SourcePropertyFormBuilder sourcePropertyForm(UUID id) {
        return SourcePropertyForm.builder().id(id);
    }

    public static SourceSection.SourceSectionBuilder sourceSection(String label) {
        return SourceSection.builder().label(label);
    }

    public static StringSourceConnectionConfigurationProperty requiredStringConfig(UUID id, ConfigPropertyKey key, String label) {
        return new StringSourceConnectionConfigurationProperty(id, key, label, true);
    }

    public static StringSourceConnectionConfigurationProperty stringConfig(UUID id, ConfigPropertyKey key, String label) {
        return new StringSourceConnectionConfigurationProperty(id, key, label, false);
    }

    public static PasswordSourceConnectionConfigurationProperty passwordConfig(UUID id, ConfigPropertyKey key, String label) {
        return new PasswordSourceConnectionConfigurationProperty(id, key, label, false);
    }

    public static NumberSourceConnectionConfigurationProperty numberConfig(UUID id, ConfigPropertyKey key, String label) {
        return new NumberSourceConnectionConfigurationProperty(id, key, label, false);
    }

    public static StringSourceTechnicalMetadata stringData(UUID id, String label) {
        return new StringSourceTechnicalMetadata(id, label);
    }

    public static UrlSourceTechnicalMetadata urlData(UUID id, String label) {
        return new UrlSourceTechnicalMetadata(id, label);
    }
}
