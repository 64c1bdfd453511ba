// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.jdk;

import java.util.Map;
import java.util.Optional;

import almero.connector.ConnectorConfigurationException;
import almero.connector.source.SourceConnectionConfigurationProperty;

/** The values a user entered in the form, as text by property key; blank counts as unset. */
public final class PropertyValueMap {
    private final Map<String, String> values;

    public PropertyValueMap(Map<String, String> values) {
        this.values = Map.copyOf(values);
    }

    public <T> Optional<T> get(SourceConnectionConfigurationProperty<T> property) {
        return Optional.ofNullable(values.get(property.key().key()))
                .filter(value -> !value.isBlank())
                .map(property::parse);
    }

    public <T> T getRequired(SourceConnectionConfigurationProperty<T> property) {
        return get(property).orElseThrow(() -> new ConnectorConfigurationException(property, "is required"));
    }
}
