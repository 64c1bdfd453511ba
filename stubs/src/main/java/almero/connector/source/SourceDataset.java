// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.List;
import java.util.Map;

public record SourceDataset(ZeePath nativePath, String name, List<SourceField> fields,
                            Map<SourceTechnicalMetadata, String> technicalMetadata,
                            List<ZeePath> upstreamTables) implements SourceItem {
}
