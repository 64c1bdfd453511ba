// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.List;
import java.util.Map;

public record SourceVisualization(ZeePath nativePath, String name,
                                  Map<SourceTechnicalMetadata, String> technicalMetadata,
                                  List<ZeePath> datasets) implements SourceItem {
}
