// Stand-in for the host SDK: only the members this connector calls.
package almero.connector;

import almero.connector.source.SourceConnectionConfigurationProperty;

/** A setting that is missing or cannot be used; names the property's key. */
public class ConnectorConfigurationException extends RuntimeException {
    public ConnectorConfigurationException(SourceConnectionConfigurationProperty<?> property, String message) {
        super(property.key().key() + ": " + message);
    }

    public ConnectorConfigurationException(SourceConnectionConfigurationProperty<?> property, String message, Throwable cause) {
        super(property.key().key() + ": " + message, cause);
    }
}
