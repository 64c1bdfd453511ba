// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.Map;

public record SourceField(String name, Map<SourceTechnicalMetadata, String> technicalMetadata) {
}
