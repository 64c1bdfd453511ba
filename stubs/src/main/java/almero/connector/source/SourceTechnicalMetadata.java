// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.UUID;

/** A technical metadata the connector fills on the items it extracts. */
public interface SourceTechnicalMetadata {
    UUID id();

    String label();
}
