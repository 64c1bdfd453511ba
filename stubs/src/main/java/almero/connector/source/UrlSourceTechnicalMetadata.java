// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.UUID;

public record UrlSourceTechnicalMetadata(UUID id, String label) implements SourceTechnicalMetadata {
    /** The label, so that a map keyed by metadata prints readably. */
    @Override
    public String toString() {
        return label;
    }
}
