// Stand-in for the host SDK: the extension point the host looks up through PF4J.
package almero.connector.jdk;

import org.pf4j.ExtensionPoint;

import almero.connector.spi.DatastorageConnector;
import almero.connector.spi.SourceConnectorConfiguration;

public abstract class JConnectorFactory implements ExtensionPoint {
    public abstract SourceConnectorConfiguration configuration();

    public abstract DatastorageConnector newConnector(PropertyValueMap configuration, String connectionCode);
}
