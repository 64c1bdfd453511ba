// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

/** What a connector's extract gives the host. */
public sealed interface SourceItem permits SourceDataset, SourceVisualization {
    ZeePath nativePath();

    String name();
}
